/*
 * Drives MeteoWidget through the broadcasts a launcher would send, inside Robolectric with the
 * ShadowWidgetHost shadow, and checks what each one leaves in Preferences (stored through Hawk)
 * and in the widget views the shadow host holds. The StandIn rule supplies the data file and
 * server that the widget's requests reach, and tests rewrite that file or stop the server to force
 * failures. Each test calls place() first, so widgetId and widget are set before receive() or
 * visibility() use them. The main looper is idled after every broadcast so that posted work has
 * run before anything is asserted.
 */
package club.drarobex.maslinameteo.view;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.ShadowWidgetHost;
import club.drarobex.maslinameteo.StandIn;
import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.Station;
import club.drarobex.maslinameteo.model.StationData;

import com.orhanobut.hawk.Hawk;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static android.os.Looper.getMainLooper;
import static club.drarobex.maslinameteo.StandIn.check;
import static club.drarobex.maslinameteo.StandIn.savedDataIds;
import static club.drarobex.maslinameteo.StandIn.text;
import static club.drarobex.maslinameteo.StandIn.widgetRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class MeteoWidgetTest {

    @Rule
    public StandIn standIn = new StandIn();

    private Application context;
    private ShadowAppWidgetManager host;
    /**
     * Both this and widget are only valid after place() has run.
     */
    private int widgetId;
    private MeteoWidget widget;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow of the app's AppWidgetManager acts as the launcher: it creates widgets, gives
        // back their provider and keeps the current view of each widget id.
        host = shadowOf(AppWidgetManager.getInstance(context));
    }

    /** Places the widget as the launcher does: APPWIDGET_ENABLED, then APPWIDGET_UPDATE. */
    private void place() {
        widgetId = host.createWidget(MeteoWidget.class, R.layout.meteo_widget);
        widget = (MeteoWidget) host.getAppWidgetProviderFor(widgetId);
        // Runs any work the widget posted to the main looper while being created, so the caller's
        // assertions see its finished result.
        shadowOf(getMainLooper()).idle();
    }

    private void receive(String action) {
        // Calls onReceive directly rather than broadcasting. The intent carries the id as a
        // one-element ids array, as the single id, and with an empty options bundle, so one intent
        // shape serves UPDATE, OPTIONS_CHANGED, ENABLED, DELETED and DISABLED.
        widget.onReceive(context, new Intent(context, MeteoWidget.class).setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns names in stored order, so assertions compare both content and order.
     */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (Station station : Preferences.getStationList()) {
            names.add(station.getName());
        }
        return names;
    }

    /**
     * Reads visibility from the view the shadow host currently holds for the widget, which is what
     * a launcher would draw.
     */
    private int visibility(int viewId) {
        return host.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    @Test
    public void placingFetchesSortsAndSavesTheStationList() {
        // The expected order is not alphabetical, so the assertion pins whatever ordering the
        // widget applies.
        List<String> sorted = List.of("Delta Hill", "Echo Cliff", "Fjord Top", "Alpha Ridge", "Bora Point",
                "Cedar Field");
        place();
        assertEquals(sorted, savedNames());

        // Wiping all Hawk storage first shows that an update fetches and saves the list again,
        // instead of reusing what placing saved.
        Hawk.deleteAll();
        receive(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals(sorted, savedNames());
    }

    @Test
    public void updateSavesTheCheckedStationsDataAndFeedsTheirRows() throws Exception {
        place();
        // Stations are checked as 6 then 1, yet the rows come out Fjord Top then Bora Point, the
        // order of the saved station list.
        check(6, 1);
        receive(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        assertEquals(List.of(1, 6), savedDataIds());
        // With no layout chosen, the normal list shows, the big list and empty view stay gone, and
        // the settings icon is visible.
        assertEquals(View.VISIBLE, visibility(R.id.widget_list));
        assertEquals(View.GONE, visibility(R.id.widget_list_big));
        assertEquals(View.GONE, visibility(R.id.empty_view));
        assertEquals(View.VISIBLE, visibility(R.id.img_settings));
        List<View> rows = widgetRows();
        assertEquals(2, rows.size());
        assertEquals("Fjord Top", text(rows.get(0), R.id.station_name));
        assertEquals("Bora Point", text(rows.get(1), R.id.station_name));

        // A failed update, on a host that rebuilds the widget from each update, keeps the refresh
        // button working; it is pressed with the BIG layout chosen meanwhile.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        Files.write(standIn.dataFile, List.of("1|broken"));
        receive(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals(View.VISIBLE, visibility(R.id.empty_view));
        // Restores the good data file so that the refresh press can succeed.
        Files.copy(Paths.get("stubs/stations.txt"), standIn.dataFile, StandardCopyOption.REPLACE_EXISTING);
        // Clearing the saved data means the ids asserted after the click can only come from the
        // refresh request.
        Preferences.putStationDataList(new ArrayList<StationData>());
        Preferences.putSelectedLayout(LayoutModel.LayoutType.BIG);
        // Clicks refresh on the view rebuilt by the failed update, showing that its click action
        // survived the rebuild.
        host.getViewFor(widgetId).findViewById(R.id.img_refresh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(1, 6), savedDataIds());
        // The BIG layout saved before the click now selects the big list instead of the normal
        // one.
        assertEquals(View.GONE, visibility(R.id.widget_list));
        assertEquals(View.VISIBLE, visibility(R.id.widget_list_big));
        assertEquals(View.GONE, visibility(R.id.empty_view));

        // A resized widget is updated too.
        Preferences.putStationDataList(new ArrayList<StationData>());
        receive(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);
        assertEquals(List.of(1, 6), savedDataIds());
    }

    @Test
    public void rowTapOpensTheStationsPage() {
        place();
        // The host rebuilds the widget from each update: the tap leaves the list in place.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // CLICK_ACTION carries the row's link as an extra, and the widget must start an
        // ACTION_VIEW activity on that link.
        widget.onReceive(context, new Intent(context, MeteoWidget.class).setAction(MeteoWidget.CLICK_ACTION)
                .putExtra("link", "http://weather-service.example/station/1"));

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://weather-service.example/station/1", opened.getDataString());
        // The list and the settings icon stay visible after the rebuild.
        assertEquals(View.VISIBLE, visibility(R.id.widget_list));
        assertEquals(View.VISIBLE, visibility(R.id.img_settings));
    }

    @Test
    public void errorsShowTheEmptyViewWithTheirMessage() throws Exception {
        // A data line that the stand-in can't read: it answers 500.
        Files.write(standIn.dataFile, List.of("1|broken"));
        place();
        // The failed first fetch shows the empty view, hides the settings icon, and adds no detail
        // after "No data".
        assertEquals(View.VISIBLE, visibility(R.id.empty_view));
        assertEquals(View.GONE, visibility(R.id.img_settings));
        assertEquals("No data", text(host.getViewFor(widgetId), R.id.empty_view));

        // Bad JSON: a number field that breaks it.
        Files.write(standIn.dataFile, List.of("1|A|B|C|]|1|1|l|t|1|1|1|1|1|N|S|E"));
        // ENABLED fetches the station list again, so it replays the list request against each new
        // file.
        receive(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertTrue(text(host.getViewFor(widgetId), R.id.empty_view).startsWith("No data \n\n"));
        // After the failed parse, the stored station list is empty.
        assertEquals(0, Preferences.getStationList().size());

        // Power-save mode: no request is made.
        PowerManager powerManager = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIsPowerSaveMode(true);
        // The good file is restored first, so the message below can only come from power-save
        // mode.
        Files.copy(Paths.get("stubs/stations.txt"), standIn.dataFile, StandardCopyOption.REPLACE_EXISTING);
        receive(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertEquals("No data \n\nYour device is in Power Save mode", text(host.getViewFor(widgetId), R.id.empty_view));
        shadowOf(powerManager).setIsPowerSaveMode(false);

        // The server down while the checked stations are updated.
        receive(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        check(1);
        // Stopping the server makes the next update's data request fail.
        standIn.server.stop();
        receive(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals(View.VISIBLE, visibility(R.id.empty_view));
        assertEquals(View.GONE, visibility(R.id.img_settings));
        // Nothing is saved from the failed data request.
        assertEquals(0, Preferences.getStationDataList().size());
    }

    @Test
    public void removingTheLastWidgetRemovesAllPreferences() {
        place();
        // A second widget, so that DELETED for the first one leaves the host with a widget still
        // placed.
        host.createWidget(MeteoWidget.class, R.layout.meteo_widget);
        shadowOf(getMainLooper()).idle();
        check(1);
        receive(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Settings of every kind are stored, so the final count shows that all of them are
        // removed, along with the station data.
        Preferences.putSelectedLayout(LayoutModel.LayoutType.MASLINA);
        Preferences.putCustomBackgroundColor(1);
        Preferences.putCustomTextColor(2);
        Preferences.putCustomWindDirectionImage(R.drawable.img_strelica);
        Preferences.putCustomTimestampFormat(CustomDateFormat.TimestampFormat.AGO);

        // One of two widgets removed: the other keeps the stations and settings.
        receive(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        assertEquals(List.of(1), savedDataIds());
        assertEquals(LayoutModel.LayoutType.MASLINA, Preferences.getSelectedLayout());

        // The last one removed: the host follows its APPWIDGET_DELETED with APPWIDGET_DISABLED.
        receive(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        // A Hawk count of 0 means every key is gone, the station list included.
        assertEquals(0, Hawk.count());
    }
}
