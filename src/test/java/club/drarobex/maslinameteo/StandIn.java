package club.drarobex.maslinameteo;

import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import club.drarobex.maslinameteo.model.Station;
import club.drarobex.maslinameteo.model.StationData;
import club.drarobex.maslinameteo.view.MeteoWidgetService;

import com.orhanobut.hawk.Hawk;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StationServer;

/**
 * Starts the station server stand-in on a copy of stubs/stations.txt and points the app at it
 * through the JVM's proxy settings; runs AsyncTasks' background part inline and starts each test
 * with empty preferences (the app sets up Hawk once per process).
 */
public class StandIn extends ExternalResource {

    public Path dataFile;
    public StationServer server;

    @Override
    protected void before() throws IOException {
        // Tests rewrite this copy through keepStations, so the stub file itself is never changed.
        dataFile = Files.createTempFile("stations", ".txt");
        Files.copy(Paths.get("stubs/stations.txt"), dataFile, StandardCopyOption.REPLACE_EXISTING);
        // The server's port is read back below, so no fixed port is needed.
        server = new StationServer(0, dataFile);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Background work runs at once on the calling thread. Only the results posted to the main
        // looper still wait for an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Hawk.deleteAll();
    }

    @Override
    protected void after() {
        server.stop();
        try {
            // A temp file that cannot be deleted does not fail the test.
            Files.deleteIfExists(dataFile);
        } catch (IOException ignored) {
        }
    }

    /** Keeps only the data lines of the stations with these ids. */
    public void keepStations(String... ids) throws IOException {
        List<String> kept = new ArrayList<>();
        // Reading from the stub, not dataFile, lets repeated calls choose from the full list. A
        // call with no ids leaves the file empty.
        for (String line : Files.readAllLines(Paths.get("stubs/stations.txt"))) {
            // The id is the text before the first '|'. The pipe is escaped because split takes a
            // regex.
            if (Arrays.asList(ids).contains(line.split("\\|")[0])) {
                kept.add(line);
            }
        }
        Files.write(dataFile, kept);
    }

    /** Binds MeteoWidgetService as the widget host does and applies each row that it builds. */
    public static List<View> widgetRows() {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(MeteoWidgetService.class)
                .onGetViewFactory(new Intent());
        // The host calls onCreate before asking for the count and rows; this keeps that order.
        factory.onCreate();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // apply inflates the RemoteViews into a real view with no parent, so text can be read
            // from it.
            rows.add(factory.getViewAt(i).apply(RuntimeEnvironment.getApplication(), null));
        }
        return rows;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Ticks just the saved stations with these ids, as the settings screen does. */
    public static void check(int... ids) {
        List<Station> stations = Preferences.getStationList();
        for (Station station : stations) {
            station.isChecked = false;
            for (int id : ids) {
                // Any matching id ticks the station. Ids that are not in the saved list are
                // ignored.
                station.isChecked |= station.getStationId() == id;
            }
        }
        // Only what is written back counts; the edited list is saved whole.
        Preferences.putStationList(stations);
    }

    public static List<Integer> stationIds(List<Station> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Station station : stations) {
            ids.add(station.getStationId());
        }
        return ids;
    }

    /** The ids of the saved station data, in the order the server sent them. */
    public static List<Integer> savedDataIds() {
        List<Integer> ids = new ArrayList<>();
        for (StationData data : Preferences.getStationDataList()) {
            ids.add(data.getStationId());
        }
        return ids;
    }
}
