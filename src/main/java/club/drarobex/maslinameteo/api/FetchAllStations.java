/*
 * Downloads the full station list with a GET request on a background thread and turns the
 * "Stations" JSON array into Station objects with Gson. The list is handed to OnLoadCallback as a
 * MyStationList. onPreload runs on the main thread before the request, then onLoad or onError
 * follows. HTTP failures reach onError from the worker thread, while parse failures reach it on
 * the main thread.
 */
package club.drarobex.maslinameteo.api;

import android.os.AsyncTask;

import club.drarobex.maslinameteo.LogMM;
import club.drarobex.maslinameteo.model.MyStationList;
import club.drarobex.maslinameteo.model.Station;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAllStations extends AsyncTask<String, Void, String> {
    
    private OnLoadCallback mLoadCallback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mLoadCallback.onPreload();

    }

    /**
     * The callback must not be null, since onPreExecute calls it unconditionally.
     */
    public FetchAllStations(OnLoadCallback loadCallback) {
        mLoadCallback = loadCallback;
    }
    
    @Override
    protected String doInBackground(String... strings) {
        // Only the first argument is used, and execute must be given at least one URL.
        String urlString = strings[0];

        HTTPDataHandler http = new HTTPDataHandler();
        // A network or status error calls onError here, on the worker thread, and the result is
        // null.
        return http.GetHTTPData(urlString, new HTTPDataHandler.HTTPDataHandlerListener() {
            @Override
            public void onError(String errorMessage) {
                mLoadCallback.onError(errorMessage);
            }
        });
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result means the HTTP layer has already reported the error, so nothing more is
        // done.
        if(result!=null) {
            try {
                JSONObject reader = new JSONObject(result);
                LogMM.d("TEST", "FetchAllStations:"+reader.toString());
                JSONArray array = reader.getJSONArray("Stations");
                List<Station> list = new ArrayList<>();
                Station station;
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    // Each element is serialized back to a string and mapped by Gson onto
                    // Station's fields.
                    station = new Gson().fromJson(obj.toString(), Station.class);
                    list.add(station);
                }
                MyStationList myStationList = new MyStationList(list);
                mLoadCallback.onLoad(myStationList);
            } catch (JSONException e) {
                e.printStackTrace();
                mLoadCallback.onError(e.getLocalizedMessage());
            }
        }
    }
}
