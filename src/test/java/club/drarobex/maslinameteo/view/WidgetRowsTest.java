/*
 * Builds the widget's rows straight from saved preferences for every layout type, without placing
 * a widget, and checks the values each row shows. The station and data lists are parsed from JSON
 * with Gson and stored in Preferences. widgetRows() then renders one row per checked station.
 */
package club.drarobex.maslinameteo.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.StandIn;
import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.Station;
import club.drarobex.maslinameteo.model.StationData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static club.drarobex.maslinameteo.StandIn.text;
import static club.drarobex.maslinameteo.StandIn.widgetRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class WidgetRowsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void eachLayoutGetsOneRowPerCheckedStation() {
        Gson gson = new Gson();
        // Of the three stations, only 1 and 3 are checked. Station 2 gets no row even though it
        // has data.
        Preferences.putStationList(gson.<List<Station>>fromJson("[{\"station\":2,\"name\":\"Alpha Ridge\"},"
                + "{\"station\":1,\"name\":\"Bora Point\",\"isChecked\":true},"
                + "{\"station\":3,\"name\":\"Cedar Field\",\"isChecked\":true}]", new TypeToken<List<Station>>() {}.getType()));
        // There is data for stations 2 and 1 but not for 3, so Cedar Field gets a row without
        // readings.
        Preferences.putStationDataList(gson.<List<StationData>>fromJson("[{\"station\":2,\"name\":\"Alpha Ridge\"},"
                + "{\"station\":1,\"name\":\"Bora Point\",\"sendTime\":\"2026-12-12 10:15:00\",\"windSpeed\":3.44,"
                + "\"windDirection\":135,\"windGust\":5.06,\"temperature\":12.6,\"green\":\"SE\"}]",
                new TypeToken<List<StationData>>() {}.getType()));
        // The text colour a row takes when its station has no data.
        int inactive = RuntimeEnvironment.getApplication().getResources().getColor(R.color.inactive_text_color);

        // Each layout is selected in turn, and the row-count assertion names the layout that
        // failed.
        for (LayoutModel.LayoutType layoutType : LayoutModel.LayoutType.values()) {
            Preferences.putSelectedLayout(layoutType);
            List<View> rows = widgetRows();
            assertEquals(layoutType.name(), 2, rows.size());
            // For MARIJA, only the row count is checked.
            if (layoutType == LayoutModel.LayoutType.MARIJA) {
                continue;
            }
            View active = rows.get(0);
            assertEquals("Bora Point", text(active, R.id.station_name));
            // Readings are rounded: wind 3.44 shows as 3.4 and gust 5.06 as 5.1, both to one
            // decimal, and temperature 12.6 shows as 13°C.
            assertEquals("3.4", text(active, R.id.station_wind_speed));
            assertEquals("5.1", text(active, R.id.station_wind_gust));
            assertEquals("13°C", text(active, R.id.station_temperature));
            // Only the time part of sendTime is shown.
            assertEquals("10:15:00", text(active, R.id.station_last_update));
            assertNotNull(((ImageView) active.findViewById(R.id.station_wind_direction)).getDrawable());
            assertNotNull(((ImageView) active.findViewById(R.id.station_wind_circle)).getDrawable());

            // Station 3 has no data entry, so it shows dashes in the inactive colour and its N
            // direction label is hidden.
            View noData = rows.get(1);
            assertEquals("Cedar Field", text(noData, R.id.station_name));
            assertEquals("--", text(noData, R.id.station_wind_speed));
            assertEquals("--", text(noData, R.id.station_wind_gust));
            assertEquals("--°C", text(noData, R.id.station_temperature));
            assertEquals(inactive, ((TextView) noData.findViewById(R.id.station_wind_speed)).getCurrentTextColor());
            assertEquals(View.GONE, noData.findViewById(R.id.station_label_N).getVisibility());
        }
    }
}
