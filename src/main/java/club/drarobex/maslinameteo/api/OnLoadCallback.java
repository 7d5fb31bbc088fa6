/*
 * Callback for FetchAllStations: onPreload first, then onLoad with parsed stations, or onError.
 */
package club.drarobex.maslinameteo.api;

import club.drarobex.maslinameteo.model.MyStationList;

public interface OnLoadCallback {
    void onPreload();
    void onLoad(MyStationList stations);
    void onError(String errorMessage);
}
