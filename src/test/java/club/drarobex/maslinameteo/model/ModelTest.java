/*
 * Unit tests for the model classes and for timestamp formatting, each starting from empty Hawk
 * storage. The stations helper builds Station objects from JSON, so their fields are set the way
 * Gson sets them from server data. Each test checks one behaviour against worked values: merging
 * with the saved list, sorting, wind-direction colour, timestamp wording and the posted id list.
 */
package club.drarobex.maslinameteo.model;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.view.CustomDateFormat;
import club.drarobex.maslinameteo.view.MeteoWindCircleView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static club.drarobex.maslinameteo.StandIn.stationIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private static final Gson GSON = new Gson();

    @Before
    public void clearPreferences() {
        // Hawk storage outlives a single test, so each test starts with nothing saved.
        Hawk.deleteAll();
    }

    /**
     * Each id gives the name S<id>, an empty organization and country C0 for even ids or C1 for
     * odd ones. For example, 4 gives S4 in C0 and 3 gives S3 in C1.
     */
    private static List<Station> stations(int... ids) {
        List<Station> stations = new ArrayList<>();
        for (int id : ids) {
            stations.add(GSON.fromJson("{\"station\":" + id + ",\"name\":\"S" + id + "\",\"organization\":\"\","
                    + "\"country\":\"C" + id % 2 + "\"}", Station.class));
        }
        return stations;
    }

    @Test
    public void mergingKeepsTheSavedOrderAndChoicesAddsNewOnTopAndDropsTheGone() {
        // With nothing saved, copyOldStatus leaves the server order as it is and reports no
        // change.
        MyStationList firstRun = new MyStationList(stations(1, 2));
        firstRun.copyOldStatus();
        assertFalse(firstRun.isThereChange());
        assertEquals(Arrays.asList(1, 2), stationIds(firstRun.getMyStationList()));

        // The saved list is 3, 1, 2 with 1 ticked, and the server now sends 1, 2, 4. The new 4
        // goes first, 1 and 2 keep their saved order and 1 keeps its tick, and 3 is dropped, which
        // gives 4, 1, 2.
        List<Station> saved = stations(3, 1, 2);
        saved.get(1).isChecked = true;
        Preferences.putStationList(saved);
        MyStationList merged = new MyStationList(stations(1, 2, 4));
        merged.copyOldStatus();

        assertEquals(Arrays.asList(4, 1, 2), stationIds(merged.getMyStationList()));
        assertTrue(merged.getMyStationList().get(1).isChecked);
        assertTrue(merged.isThereChange());
        // Each added or removed name ends with a newline.
        assertEquals("S4\n", merged.getAddedStations());
        assertEquals("S3\n", merged.getRemovedStations());
    }

    @Test
    public void sortingByNameAndCountryPutsCountriesInReverseThenNamesInOrder() {
        // The countries are C0, C1, C0, C1. Reversed, C1 comes first, holding S1 and S3, and then
        // C0 with S2 and S4, which gives 1, 3, 2, 4.
        MyStationList list = new MyStationList(stations(4, 3, 2, 1));
        list.sortListByNameAndCountry();
        assertEquals(Arrays.asList(1, 3, 2, 4), stationIds(list.getMyStationList()));
    }

    @Test
    public void windDirectionPicksItsLabelAndTheMostSevereListedColour() {
        // At 11.25 degrees the label is N. Green lists N (matched case-insensitively, with spaces
        // trimmed) and the unknown label is dropped, leaving two entries. Yellow and red list only
        // NNE, so the colour is GREEN.
        StationData data = GSON.fromJson("{\"windDirection\":11.25,\"green\":\"n, nne,bogus\",\"yellow\":\"NNE\","
                + "\"red\":\"NNE\"}", StationData.class);
        assertEquals(StationData.WindDirectionLabel.N, data.getLabelFromWindDirection());
        assertEquals(MeteoWindCircleView.WindType.GREEN, data.getCurrentWindType());
        assertEquals(2, data.getGreen().size());

        // At 20 degrees the label is NNE, listed in both green and red, and red wins.
        data = GSON.fromJson("{\"windDirection\":20,\"green\":\"NNE\",\"red\":\"NNE\"}", StationData.class);
        assertEquals(MeteoWindCircleView.WindType.RED, data.getCurrentWindType());
        // At 355 degrees the label wraps to N, which no list contains, so the type is UNKNOWN.
        data = GSON.fromJson("{\"windDirection\":355,\"green\":\"NNE\"}", StationData.class);
        assertEquals(StationData.WindDirectionLabel.N, data.getLabelFromWindDirection());
        assertEquals(MeteoWindCircleView.WindType.UNKNOWN, data.getCurrentWindType());
    }

    @Test
    public void timestampsShowTheTimeOrHowLongAgo() {
        long now = System.currentTimeMillis();
        // The extra second keeps the age above five whole minutes.
        Date fiveMinutesAgo = new Date(now - 5 * 60_000 - 1000);
        assertEquals("prije 5 min", CustomDateFormat.formatTimestamp(fiveMinutesAgo, CustomDateFormat.TimestampFormat.AGO));
        // The hour word takes one form for 1 and another for 3.
        assertEquals("prije 1 sat", CustomDateFormat.formatTimestamp(new Date(now - 61 * 60_000), CustomDateFormat.TimestampFormat.AGO));
        assertEquals("prije 3 sata", CustomDateFormat.formatTimestamp(new Date(now - 181 * 60_000), CustomDateFormat.TimestampFormat.AGO));
        // At two days old, AGO gives the same text as TIME, an HH:mm:ss clock time.
        Date twoDaysAgo = new Date(now - 2 * 86_400_000L);
        assertEquals(CustomDateFormat.formatTimestamp(twoDaysAgo, CustomDateFormat.TimestampFormat.TIME),
                CustomDateFormat.formatTimestamp(twoDaysAgo, CustomDateFormat.TimestampFormat.AGO));
        assertTrue(CustomDateFormat.formatTimestamp(twoDaysAgo, CustomDateFormat.TimestampFormat.TIME)
                .matches("\\d\\d:\\d\\d:\\d\\d"));

        // A StationData with no timestamp formats as an empty string.
        Preferences.putCustomTimestampFormat(CustomDateFormat.TimestampFormat.AGO);
        assertEquals("", new StationData().getTimeAgo());
    }

    @Test
    public void onlyCheckedStationsArePosted() {
        // Only 7 and 9 are ticked, so the posted JSON lists those ids in saved order.
        List<Station> saved = stations(7, 8, 9);
        saved.get(0).isChecked = true;
        saved.get(2).isChecked = true;
        Preferences.putStationList(saved);
        assertEquals("{\"id\":[7,9]}", ChosenStations.getIdListJson());
    }
}
