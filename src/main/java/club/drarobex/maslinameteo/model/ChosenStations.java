/*
 * Builds a JSON object of the form {"id":[...]} from the ids of the saved stations whose isChecked
 * flag is set, in saved list order.
 */
package club.drarobex.maslinameteo.model;

import club.drarobex.maslinameteo.Preferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChosenStations {

    public static String getIdListJson() {
        List<Station> stations = Preferences.getStationList();
        String stationsJson = "";
        JSONArray stationsList = new JSONArray();

        for (Station station : stations) {
            if (station.isChecked) {
                stationsList.put(station.getStationId());
            }
        }

        try {
            stationsJson = new JSONObject()
                    .put("id", stationsList)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Empty string if building the object threw JSONException; with no checked stations the
        // result is {"id":[]} instead.
        return stationsJson;
    }
}
