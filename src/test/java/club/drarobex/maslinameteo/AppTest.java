/*
 * Checks under Robolectric that a station list saved through Preferences survives a second
 * Application.onCreate. It reads back the id, name, country and ticked flag of a Station parsed by
 * Gson.
 */
package club.drarobex.maslinameteo;

import club.drarobex.maslinameteo.model.Station;

import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void appSetsUpHawkOnceAndASavedStationListReadsBack() {
        // Fields absent from the JSON, such as altitude and organization, keep their Java
        // defaults.
        Station station = new Gson().fromJson("{\"station\":4,\"name\":\"Echo Cliff\",\"country\":\"Slovenija\"}", Station.class);
        station.isChecked = true;
        Preferences.putStationList(Collections.singletonList(station));

        // A second onCreate keeps the first set-up and what it holds.
        RuntimeEnvironment.getApplication().onCreate();

        // listExists must report the list written before the second onCreate.
        assertTrue(Preferences.listExists());
        Station saved = Preferences.getStationList().get(0);
        assertEquals(4, saved.getStationId());
        assertEquals("Echo Cliff", saved.getName());
        assertEquals("Slovenija", saved.getCountry());
        assertTrue(saved.isChecked);
    }
}
