/*
 * Opens ActivityAbout and ChangeLayoutActivity in Robolectric. It checks the about text, and what
 * the layout screen writes to Preferences when a list item is tapped or a spinner is changed. The
 * StandIn rule runs around each test, and Hawk.count() shows how many preferences remain.
 */
package club.drarobex.maslinameteo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.StandIn;
import club.drarobex.maslinameteo.model.LayoutModel;

import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aboutShowsTheVersion() {
        ActivityAbout activity = Robolectric.setupActivity(ActivityAbout.class);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The version text is the first child of the activity's content view.
        assertEquals("Meteo Widget\nVersion 1", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /**
     * A spinner's selection listener fires only once the main looper runs, so choose idles right
     * after setSelection.
     */
    private static void choose(ChangeLayoutActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void layoutScreenSavesTheLayoutAndItsCustomLook() {
        ChangeLayoutActivity activity = Robolectric.setupActivity(ChangeLayoutActivity.class);
        ListView layouts = activity.findViewById(R.id.layout_list);

        // Position 0 is JELENA: its own background colour is saved and the custom panel stays
        // hidden.
        layouts.performItemClick(null, 0, 0);
        assertEquals(LayoutModel.LayoutType.JELENA, Preferences.getSelectedLayout());
        assertEquals(LayoutModel.LayoutType.JELENA.getBackgroundColor(), Preferences.getCustomBackgroundColor());
        assertEquals(View.GONE, activity.findViewById(R.id.custom_layout).getVisibility());

        // Position 1 is MASLINA, which shows the custom panel and starts from a white background,
        // 0xFFFFFFFF.
        layouts.performItemClick(null, 1, 1);
        assertEquals(LayoutModel.LayoutType.MASLINA, Preferences.getSelectedLayout());
        assertEquals(0xFFFFFFFF, Preferences.getCustomBackgroundColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_layout).getVisibility());

        // The positions map to values: background item 2 is 0xFF455A64, text item 3 is 0xFF1565C0,
        // wind image item 1 is img_strelica and timestamp item 1 is AGO.
        choose(activity, R.id.custom_background_color, 2);
        choose(activity, R.id.custom_text_color, 3);
        choose(activity, R.id.custom_wind_image, 1);
        choose(activity, R.id.custom_timestamp_format, 1);
        assertEquals(0xFF455A64, Preferences.getCustomBackgroundColor());
        assertEquals(0xFF1565C0, Preferences.getCustomTextColor());
        assertEquals(R.drawable.img_strelica, Preferences.getCustomWindDirectionImage());
        assertEquals(CustomDateFormat.TimestampFormat.AGO, Preferences.getCustomTimestampFormat());

        // Reset removes the custom settings saved above.
        activity.findViewById(R.id.custom_reset).performClick();
        shadowOf(getMainLooper()).idle();
        // Only the layout is left.
        assertEquals(1, Hawk.count());
        assertEquals(LayoutModel.LayoutType.MASLINA, Preferences.getSelectedLayout());
    }
}
