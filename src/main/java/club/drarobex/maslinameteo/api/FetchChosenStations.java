/*
 * POSTs the JSON list of chosen station IDs and parses the "StationsData" array of the reply into
 * StationData objects. The list replaces the stored station data in Preferences. onLoad carries no
 * data, so callers read the fresh list back through Preferences.getStationDataList. onPreload runs
 * first on the main thread, and errors come through onError.
 */
package club.drarobex.maslinameteo.api;

import android.os.AsyncTask;

import club.drarobex.maslinameteo.LogMM;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.model.ChosenStations;
import club.drarobex.maslinameteo.model.StationData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchChosenStations extends AsyncTask<String, Void, String> {
    
    private OnLoadChosenStationsCallback mLoadCallback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mLoadCallback.onPreload();
        LogMM.d("TEST","mLoadCallback.onPreload ");
    }

    /**
     * The callback must not be null, since onPreExecute calls it unconditionally.
     */
    public FetchChosenStations(OnLoadChosenStationsCallback loadCallback) {
        mLoadCallback = loadCallback;
    }
    
    @Override
    protected String doInBackground(String... strings) {
        String urlString = strings[0];

        HTTPDataHandler http = new HTTPDataHandler();
        // The request body is built from ChosenStations at send time on the worker thread, and
        // HTTP errors reach onError on that thread.
        return http.PostHTTPData(urlString, ChosenStations.getIdListJson(), new HTTPDataHandler.HTTPDataHandlerListener() {
            @Override
            public void onError(String errorMessage) {
                mLoadCallback.onError(errorMessage);
            }
        });
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result!=null) {
            try {
                JSONObject reader = new JSONObject(result);
                LogMM.d("TEST","FetchChosenStations: " +reader.toString());
                // The reply must hold a "StationsData" array, otherwise a JSONException reaches
                // onError.
                JSONArray array = reader.getJSONArray("StationsData");
                List<StationData> list = new ArrayList<>();
                StationData station;
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    station = new Gson().fromJson(obj.toString(), StationData.class);
                    list.add(station);
                }
                // The list is stored before onLoad so that the callback sees the new data; an
                // empty array stores an empty list.
                Preferences.putStationDataList(list);
                mLoadCallback.onLoad();
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures pass null, not the parser message as FetchAllStations does.
                mLoadCallback.onError(null);
            }
        }
    }

    /**
     * Callers get onPreload first, then onLoad on success or onError on failure.
     */
    public interface OnLoadChosenStationsCallback{
        void onPreload();
        void onLoad();
        void onError(String errorMessage);
    }
}
