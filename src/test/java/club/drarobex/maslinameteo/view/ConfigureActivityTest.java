/*
 * Robolectric tests for the widget's configure screen, run against the local station server that
 * StandIn starts, with ShadowWidgetHost delivering widget updates. The open helper starts the
 * activity and idles the main looper so the download and its UI callbacks finish before any
 * assertion. The other helpers read the station RecyclerView, the latest dialog's message, and a
 * child's visibility in one row. Together the tests cover merging the download with the saved
 * list, the changes dialog, ticking, pull-to-refresh, the error view, the menu, and what back and
 * home send to the widget.
 */
package club.drarobex.maslinameteo.view;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.ShadowWidgetHost;
import club.drarobex.maslinameteo.StandIn;
import club.drarobex.maslinameteo.model.Station;
import club.drarobex.maslinameteo.model.StationData;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import static android.os.Looper.getMainLooper;
import static club.drarobex.maslinameteo.StandIn.check;
import static club.drarobex.maslinameteo.StandIn.savedDataIds;
import static club.drarobex.maslinameteo.StandIn.stationIds;
import static club.drarobex.maslinameteo.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class ConfigureActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * INVALID_APPWIDGET_ID is passed when no placed widget is needed. setup() drives the activity
     * from create to resume, and idling delivers the download's results to the UI.
     */
    private MeteoWidgetConfigureActivity open(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        MeteoWidgetConfigureActivity activity = Robolectric.buildActivity(MeteoWidgetConfigureActivity.class, intent)
                .setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    /**
     * getLatestDialog returns null when no dialog was shown, so this fails with a
     * NullPointerException rather than an assertion message.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Runs the toolbar item as a tap would, then idles so any work it posts completes.
     */
    private static void menu(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The row must be laid out; otherwise findViewHolderForAdapterPosition returns null.
     */
    private static int rowVisibility(Activity activity, int position, int viewId) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).getVisibility();
    }

    @Test
    public void openingMergesTheSavedListSortsItByCountryAndShowsTheChanges() {
        Gson gson = new Gson();
        List<Station> saved = new ArrayList<>();
        // Station 9 is not on the server, so the merge must drop it. Station 1 is ticked so its
        // tick can be checked after the merge.
        saved.add(gson.fromJson("{\"station\":9,\"name\":\"Old Hill\",\"organization\":\"\",\"country\":\"Italia\"}", Station.class));
        saved.add(gson.fromJson("{\"station\":1,\"name\":\"Bora Point\",\"organization\":\"\",\"country\":\"Hrvatska\"}", Station.class));
        saved.get(1).isChecked = true;
        Preferences.putStationList(saved);

        MeteoWidgetConfigureActivity activity = open(AppWidgetManager.INVALID_APPWIDGET_ID);

        // New stations go in front of the saved ones, then the countries sort in reverse.
        assertEquals(List.of(5, 4, 6, 3, 2, 1), stationIds(Preferences.getStationList()));
        // Station 1 ends last after sorting and keeps its tick.
        assertTrue(Preferences.getStationList().get(5).isChecked);
        assertEquals("Added:\nAlpha Ridge - Mountain Club\nCedar Field\nEcho Cliff - Valley Flyers\n"
                + "Delta Hill - Valley Flyers\nFjord Top - Lake Club\n\nRemoved:\nOld Hill\n", dialogMessage());
        RecyclerView list = list(activity);
        // All six downloaded stations are shown.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // A country header above the first station of each country only: Slovenija, then Italia.
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        // findViewByPosition returns only laid-out rows. A country header shows up as extra top
        // decoration height on its row.
        assertTrue(rows.getTopDecorationHeight(rows.findViewByPosition(0)) > 0);
        assertEquals(0, rows.getTopDecorationHeight(rows.findViewByPosition(1)));
        assertTrue(rows.getTopDecorationHeight(rows.findViewByPosition(2)) > 0);
    }

    @Test
    public void leavingBeforeTheListLoadsShowsNoDialog() {
        // Placing the widget gives the app an id to update. Idling lets the widget's first fetch
        // finish before the saved list is replaced.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(MeteoWidget.class, R.layout.meteo_widget);
        shadowOf(getMainLooper()).idle();
        // A single saved station unknown to the server guarantees the download finds changes to
        // report.
        Preferences.putStationList(new ArrayList<>(List.of(new Gson().fromJson("{\"station\":9,\"name\":\"Old Hill\","
                + "\"organization\":\"\",\"country\":\"Italia\"}", Station.class))));

        // The downloads wait until the user has left.
        List<Runnable> downloads = new ArrayList<>();
        // Tasks are collected instead of run inline, so the downloads run only after
        // onBackPressed.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Robolectric.buildActivity(MeteoWidgetConfigureActivity.class, intent).setup().get().onBackPressed();
        // The result is still saved, six stations, but no dialog appears for the activity that has
        // already left.
        downloads.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();

        assertEquals(6, Preferences.getStationList().size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tickingAStationSavesIt() {
        MeteoWidgetConfigureActivity activity = open(AppWidgetManager.INVALID_APPWIDGET_ID);

        // Ticks row 2 only; every other saved station must stay unticked.
        list(activity).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.station_checkBox).performClick();

        List<Station> saved = Preferences.getStationList();
        for (int i = 0; i < saved.size(); i++) {
            assertEquals(i == 2, saved.get(i).isChecked);
        }

        // A tap while a change to the list is pending, so the row has no position yet, saves nothing.
        View checkBox = list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.station_checkBox);
        // The holder was fetched before this call. Until the next layout, RecyclerView reports its
        // adapter position as NO_POSITION.
        list(activity).getAdapter().notifyDataSetChanged();
        checkBox.performClick();
        assertFalse(Preferences.getStationList().get(0).isChecked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        // The spinner's animation, whose end starts the refresh, runs only when views are drawn.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        // The list loads in full first. keepStations then trims the server data to three stations,
        // so the refresh has removals to report.
        MeteoWidgetConfigureActivity activity = open(AppWidgetManager.INVALID_APPWIDGET_ID);
        standIn.keepStations("1", "2", "3");

        View refresh = activity.findViewById(R.id.refresh_container);
        // A drag straight down at x 100, from y 10 to 400, with every event stamped at the same
        // time.
        long time = SystemClock.uptimeMillis();
        for (float[] event : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, (int) event[0], 100, event[1], 0));
        }
        // One second of looper time lets the spinner animation end and the refresh download
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The refreshed list holds exactly the three stations the server still sends.
        assertEquals(List.of(1, 2, 3), stationIds(Preferences.getStationList()));
        RecyclerView list = list(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        // The refreshed list has one header decoration, beside the divider, still with room for the headers.
        assertEquals(2, list.getItemDecorationCount());
        // The first row still carries a header's top height after the refresh.
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getLayoutManager().findViewByPosition(0)) > 0);
        // Nothing is new, so the dialog shows only the Removed section.
        assertEquals("Removed:\nEcho Cliff - Valley Flyers\nDelta Hill - Valley Flyers\nFjord Top - Lake Club\n",
                dialogMessage());
    }

    @Test
    public void anErrorShowsTheEmptyView() {
        // Stopping the server before opening makes the download fail.
        standIn.server.stop();

        MeteoWidgetConfigureActivity activity = open(AppWidgetManager.INVALID_APPWIDGET_ID);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void menuReordersAndStartsTheOtherScreens() {
        MeteoWidgetConfigureActivity activity = open(AppWidgetManager.INVALID_APPWIDGET_ID);
        RecyclerView list = list(activity);

        // The first toggle shows each row's drag handle.
        menu(activity, R.id.action_reorder);
        assertEquals(View.VISIBLE, rowVisibility(activity, 0, R.id.station_reorder));
        ((MeteoWidgetConfigureAdapter) list.getAdapter()).onItemMove(0, 2);
        // onItemMove saves the new order at once.
        assertEquals(List.of(5, 6, 4, 1, 2, 3), stationIds(Preferences.getStationList()));

        // The second toggle hides the handles again, and the header decoration ends up as the last
        // decoration.
        menu(activity, R.id.action_reorder);
        assertEquals(View.GONE, rowVisibility(activity, 0, R.id.station_reorder));
        assertTrue(list.getItemDecorationAt(list.getItemDecorationCount() - 1) instanceof RecyclerHeaderDecoration);

        // Each menu item starts its screen; getNextStartedActivity takes the intents in the order
        // they were started.
        menu(activity, R.id.action_change_layout);
        assertEquals(ChangeLayoutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(activity, R.id.action_about);
        assertEquals(ActivityAbout.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void poweredByOpensTheSite() {
        MeteoWidgetConfigureActivity activity = open(AppWidgetManager.INVALID_APPWIDGET_ID);

        // The tap must send an ACTION_VIEW intent for the site, and the label must show its
        // address.
        activity.findViewById(R.id.poweredByView).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://weather-station.info", opened.getDataString());
        assertEquals("Powered by http://weather-station.info", text(activity.getWindow().getDecorView(), R.id.poweredByView));
    }

    @Test
    public void backAndHomeUpdateTheWidgetAndFinish() {
        // A placed widget gives back and home an id to report. check ticks stations by id, so the
        // order 6, 3 does not matter.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(MeteoWidget.class, R.layout.meteo_widget);
        shadowOf(getMainLooper()).idle();
        check(6, 3);

        MeteoWidgetConfigureActivity activity = open(widgetId);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back fetches data for the ticked stations only, and it is saved in the order the server
        // sends, 3 then 6.
        assertEquals(List.of(3, 6), savedDataIds());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent names the widget in EXTRA_APPWIDGET_IDS.
        assertArrayEquals(new int[]{widgetId},
                shadowOf(activity).getResultIntent().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // The saved data is cleared so the next assertion shows only what the second visit
        // fetches.
        Preferences.putStationDataList(new ArrayList<StationData>());
        check(1);
        activity = open(widgetId);
        // The home item updates the widget and finishes the activity just as back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(1), savedDataIds());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
