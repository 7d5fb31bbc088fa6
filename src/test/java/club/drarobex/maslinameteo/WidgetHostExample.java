package club.drarobex.maslinameteo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import club.drarobex.maslinameteo.view.MeteoWidget;
import club.drarobex.maslinameteo.view.MeteoWidgetConfigureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static club.drarobex.maslinameteo.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does a launcher's part with the app against the station server stand-in, then
 * prints the widget's rows. Run with mvn -B test -Dtest=WidgetHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class WidgetHostExample {

    /**
     * The rule serves stubs/stations.txt through the proxy and clears saved preferences first.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void run() {
        // Place the widget: it fetches the station list.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(MeteoWidget.class, R.layout.meteo_widget);
        // Idling delivers the fetch results posted to the main looper before the configure
        // activity opens.
        shadowOf(getMainLooper()).idle();

        // Its configure activity: tick the first two stations, then back.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The same widget id is passed so the activity finishes by updating this widget.
        MeteoWidgetConfigureActivity settings = Robolectric.buildActivity(MeteoWidgetConfigureActivity.class, configure)
                .setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView stations = settings.findViewById(R.id.listView);
        // Only rows that are laid out have a view holder, so the first two positions must be on
        // screen.
        for (int position = 0; position < 2; position++) {
            stations.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.station_checkBox).performClick();
        }
        // Leaving saves the ticks and updates the widget. The idle below lets that finish before
        // the rows are read.
        settings.onBackPressed();
        shadowOf(getMainLooper()).idle();

        // The widget's list, as the launcher binds MeteoWidgetService.
        for (View row : StandIn.widgetRows()) {
            // Each row prints name, wind, gust, temperature and last update, split by '|'.
            System.out.println(text(row, R.id.station_name) + " | wind " + text(row, R.id.station_wind_speed)
                    + " | gust " + text(row, R.id.station_wind_gust) + " | " + text(row, R.id.station_temperature)
                    + " | " + text(row, R.id.station_last_update));
        }
    }
}
