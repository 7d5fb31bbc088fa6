/*
 * Builds the about screen in code. A single centred TextView holds the app name string, a newline
 * and "Version " with App.getAppVersion(). That view becomes the whole content view, with no
 * layout resource.
 */
package club.drarobex.maslinameteo.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.R;

/**
 * Shows the app's name and version.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView aboutView = new TextView(this);
        aboutView.setGravity(Gravity.CENTER);
        aboutView.setText(getString(R.string.app_name) + "\nVersion " + App.getAppVersion());
        setContentView(aboutView);
    }
}
