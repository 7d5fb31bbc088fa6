package club.drarobex.maslinameteo;

import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.Station;
import club.drarobex.maslinameteo.model.StationData;
import club.drarobex.maslinameteo.view.CustomDateFormat;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrapper over Hawk keys for stations, fetched data, layout and custom look; App must have
 * initialised Hawk first.
 */
public class Preferences {

    private static final String PREF_KEY_SITES = "MeteoWidget_sites";
    private static final String PREF_KEY_SITES_DATA = "MeteoWidget_sitesData";
    /**
     * The version suffixes in these key names keep values saved under older keys from being read
     * back.
     */
    private static final String PREF_KEY_LAYOUT_ID = "MeteoWidget_layoutId_v3";
    private static final String PREF_KEY_CUSTOM_COLOR_BG = "MeteoWidget_customColorBg_v2";
    private static final String PREF_KEY_CUSTOM_COLOR_TEXT = "MeteoWidget_customColorText_v2";
    private static final String PREF_KEY_CUSTOM_WIND_DIRECTION_IMAGE = "MeteoWidget_windDirectionImage";
    private static final String PREF_KEY_CUSTOM_TIMESTAMP_FORMAT = "MeteoWidget_timestampFormat";


    //=====================================================
    //                  Stations
    //=====================================================

    /**
     * @return true if the station list stored in preferences exists and if it is non-empty
     */
    public static boolean listExists() {
        // Checking contains first avoids treating a missing key as a stored list; a stored empty
        // list still counts as absent.
        return Hawk.contains(PREF_KEY_SITES) && !getStationList().isEmpty();
    }

    /**
     * Returns station list that has been stored in preferences
     *
     * @return station list
     */
    public static List<Station> getStationList() {
        // A missing key yields a new empty list, never null.
        return Hawk.get(PREF_KEY_SITES, new ArrayList<Station>());
    }

    /**
     * Writes station list to preferences
     *
     * @param stations parameter list
     */
    public static void putStationList(List<Station> stations) {
        Hawk.put(PREF_KEY_SITES, stations);
    }

    /**
     * Returns stationData list that has been stored in preferences
     *
     * @return stationData list
     */
    public static List<StationData> getStationDataList() {
        // A missing key yields a new empty list, never null.
        return Hawk.get(PREF_KEY_SITES_DATA, new ArrayList<StationData>());
    }

    /**
     * Writes stationData list to preferences
     *
     * @param stations parameter list
     */
    public static void putStationDataList(List<StationData> stations) {
        Hawk.put(PREF_KEY_SITES_DATA, stations);
    }


    //=====================================================
    //                  Layout manager
    //=====================================================

    /**
     * Determines widget layout
     *
     * @return Widget layout type ID
     */
    public static LayoutModel.LayoutType getSelectedLayout() {
        // Falls back to COMPACT when no layout has been saved or after it was deleted.
        return Hawk.get(PREF_KEY_LAYOUT_ID, LayoutModel.LayoutType.COMPACT);
    }

    /**
     * Sets widget layout type
     *
     * @param layoutType Layout type ID
     */
    public static void putSelectedLayout(LayoutModel.LayoutType layoutType) {
        Hawk.put(PREF_KEY_LAYOUT_ID, layoutType);
    }

    /**
     * Deletes widget layout
     */
    public static void deleteSelectedLayout() {
        Hawk.delete(PREF_KEY_LAYOUT_ID);
    }


    //=====================================================
    //              Custom layout manager
    //=====================================================

    /**
     * Get user defined custom background color (for custom layout)
     *
     * @return Color value
     */
    public static int getCustomBackgroundColor() {
        // Defaults to white; the default is resolved through App's context, so this needs App to
        // be created.
        return Hawk.get(PREF_KEY_CUSTOM_COLOR_BG, App.getContext().getResources().getColor(android.R.color.white));
    }

    /**
     * Sets user defined custom background color (for custom layout)
     *
     * @param color Value color
     */
    public static void putCustomBackgroundColor(int color) {
        Hawk.put(PREF_KEY_CUSTOM_COLOR_BG, color);
    }

    /**
     * Removes user defined custom background color (for custom layout)
     */
    public static void removeCustomBackgroundColor() {
        Hawk.delete(PREF_KEY_CUSTOM_COLOR_BG);
    }




    /**
     * Get user defined custom text color (for custom layout)
     *
     * @return Color value
     */
    public static int getCustomTextColor() {
        // Defaults to black; like the background color, it needs App's context for the default.
        return Hawk.get(PREF_KEY_CUSTOM_COLOR_TEXT, App.getContext().getResources().getColor(android.R.color.black));
    }

    /**
     * Sets user defined custom text color (for custom layout)
     *
     * @param color Value color
     */
    public static void putCustomTextColor(int color) {
        Hawk.put(PREF_KEY_CUSTOM_COLOR_TEXT, color);
    }

    /**
     * Removes user defined custom text color (for custom layout)
     */
    public static void removeCustomTextColor() {
        Hawk.delete(PREF_KEY_CUSTOM_COLOR_TEXT);
    }




    /**
     * Get user defined custom wind direction image (for custom layout)
     *
     * @return DrawableRes value
     */
    public static int getCustomWindDirectionImage() {
        // Returns a drawable resource id, defaulting to the built-in wind vane image.
        return Hawk.get(PREF_KEY_CUSTOM_WIND_DIRECTION_IMAGE, R.drawable.img_vjetrulja);
    }

    /**
     * Sets user defined custom wind image (for custom layout)
     *
     * @param imageRes Value image
     */
    public static void putCustomWindDirectionImage(int imageRes) {
        Hawk.put(PREF_KEY_CUSTOM_WIND_DIRECTION_IMAGE, imageRes);
    }

    /**
     * Removes user defined wind direction image (for custom layout)
     */
    public static void removeCustomWindDirectionImage() {
        Hawk.delete(PREF_KEY_CUSTOM_WIND_DIRECTION_IMAGE);
    }




    /**
     * Set format in which the timestamps are presented
     *
     * @param format Timestamp format
     */
    public static void putCustomTimestampFormat(CustomDateFormat.TimestampFormat format) {
        Hawk.put(PREF_KEY_CUSTOM_TIMESTAMP_FORMAT, format);
    }

    /**
     * Get format in which the timestamps are presented
     *
     * @return TimestampFormat ID
     */
    public static CustomDateFormat.TimestampFormat getCustomTimestampFormat() {
        // Falls back to TIME when no format is stored.
        return Hawk.get(PREF_KEY_CUSTOM_TIMESTAMP_FORMAT, CustomDateFormat.TimestampFormat.TIME);
    }

    /**
     * Deletes the timestamp format
     */
    public static void removeCustomTimestampFormat() {
        Hawk.delete(PREF_KEY_CUSTOM_TIMESTAMP_FORMAT);
    }


    //=====================================================
    //                      Other
    //=====================================================

    /**
     * Removes the stations, station data, layout and custom layout settings stored in preferences
     */
    public static void removeAllPreferences() {
        Hawk.delete(PREF_KEY_SITES);
        Hawk.delete(PREF_KEY_SITES_DATA);
        Hawk.delete(PREF_KEY_LAYOUT_ID);
        Hawk.delete(PREF_KEY_CUSTOM_COLOR_BG);
        Hawk.delete(PREF_KEY_CUSTOM_COLOR_TEXT);
        Hawk.delete(PREF_KEY_CUSTOM_WIND_DIRECTION_IMAGE);
        Hawk.delete(PREF_KEY_CUSTOM_TIMESTAMP_FORMAT);
    }

}
