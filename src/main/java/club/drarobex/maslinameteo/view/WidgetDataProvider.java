/*
 * Supplies the rows of a collection widget: initData rebuilds the list of stations to show on
 * onCreate and on onDataSetChanged, and getViewAt turns one entry into RemoteViews for the layout
 * selected in Preferences. Only checked stations are kept, in the order of the stored station
 * list. Each row uses the stored StationData whose id matches, marked active, or else a new
 * StationData built from the station. Row ids are positions and are reported as stable.
 */
package club.drarobex.maslinameteo.view;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import club.drarobex.maslinameteo.LogMM;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.Station;
import club.drarobex.maslinameteo.model.StationData;

import java.util.ArrayList;
import java.util.List;

class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {

    private List<StationData> mCollection = new ArrayList<>();
    private Context mContext = null;

    public WidgetDataProvider(Context context, Intent intent) {
        mContext = context;
        LogMM.d("TEST", "contructor");
    }

    @Override
    public void onCreate() {
        LogMM.d("TEST", "onCreate");
        initData();
    }

    @Override
    public void onDataSetChanged() {
        initData();
        LogMM.d("TEST", "onDataSetChanged");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return mCollection.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A position at or beyond the current size yields null instead of an
        // IndexOutOfBoundsException.
        if (mCollection == null || position >= mCollection.size()) {
            return null;
        }

        StationData stationData = mCollection.get(position);
        LayoutModel.LayoutType selectedLayout;

        try {
            // If reading the stored layout throws, the stored choice is deleted and read once
            // more; an exception on that second read is not caught.
            selectedLayout = Preferences.getSelectedLayout();
        } catch (Exception ex) {
            Preferences.deleteSelectedLayout();
            selectedLayout = Preferences.getSelectedLayout();
        }

        RemoteViews rv;
        // MARIJA rows are inflated from their layout resource alone, with no station data bound to
        // them.
        if (selectedLayout == LayoutModel.LayoutType.MARIJA) {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.view_meteo_item_marija);
        } else if (selectedLayout == LayoutModel.LayoutType.JELENA) {
            rv = new RemoteViewJelena(mContext.getPackageName(), stationData, selectedLayout);
        } else if (selectedLayout == LayoutModel.LayoutType.MASLINA) {
            rv = new RemoteViewMaslina(mContext.getPackageName(), stationData, selectedLayout);
        } else if (selectedLayout == LayoutModel.LayoutType.BIG) {
            rv = new RemoteViewBig(mContext.getPackageName(), stationData, selectedLayout);
        } else if (selectedLayout == LayoutModel.LayoutType.COMPACT) {
            rv = new RemoteViewCompact(mContext.getPackageName(), stationData, selectedLayout);
        } else { // Default is compact
            rv = new RemoteViewCompact(mContext.getPackageName(), stationData, selectedLayout);
        }

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One view type is declared per LayoutType constant, so every layout above can be handed
        // out by this factory.
        return LayoutModel.LayoutType.values().length;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id stays tied to a slot rather than to a station
        // when rows are reordered.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void initData() {
        // Clearing first keeps repeated rebuilds from adding stations twice.
        mCollection.clear();

        List<StationData> stationDataList = Preferences.getStationDataList();

        for (Station station : Preferences.getStationList()) {
            if (station.isChecked) {
                StationData rowData = new StationData(station);
                for (StationData stationData : stationDataList) {
                    // Ids are compared with ==, and the first matching stored entry is used and
                    // marked active in place; a station with no match keeps the new StationData
                    // built from it, whose isActive this loop leaves unset.
                    if (station.getStationId() == stationData.getStationId()) {
                        rowData = stationData;
                        rowData.isActive = true;
                        break;
                    }
                }
                mCollection.add(rowData);
            }
        }
    }
}
