/*
 * Runs the station settings screen, which lists every station under country headers. onCreate
 * binds the views, starts the full-list fetch and sets an OK result with all widget ids at once.
 * Each successful load saves the list, shows any added or removed stations in a dialog, and calls
 * setList, which builds the adapter and decorations and registers pull-to-refresh. The reorder
 * menu item switches configMode, rebuilds the adapter from Preferences, and swaps the country
 * headers for drag handling. Going back rebuilds the widget that opened the screen and returns its
 * id.
 */
package club.drarobex.maslinameteo.view;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import club.drarobex.maslinameteo.Constants;
import club.drarobex.maslinameteo.LogMM;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.api.FetchAllStations;
import club.drarobex.maslinameteo.api.OnLoadCallback;
import club.drarobex.maslinameteo.model.MyStationList;
import club.drarobex.maslinameteo.model.Station;

import java.util.List;

/**
 * The adapter calls onDragStarted through this listener to begin a drag with mItemTouchHelper.
 */
public class MeteoWidgetConfigureActivity extends AppCompatActivity implements MeteoWidgetConfigureAdapter.OnDragStartListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh_container)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    TextView emptyView;
    @BindView(R.id.poweredByView)
    TextView poweredByView;
    @BindView(R.id.listView)
    RecyclerView listView;
    private MeteoWidgetConfigureAdapter mMeteoWidgetConfigureAdapter;
    /**
     * Stays invalid unless the launching intent carries EXTRA_APPWIDGET_ID; it is read only in
     * onBackPressed.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Replaced whenever the list changes. The old one must be removed before the new one is added,
     * or headers would draw twice.
     */
    private RecyclerHeaderDecoration sectionItemDecoration;
    private ConfigMode configMode = ConfigMode.NORMAL;
    /**
     * Set after the first pull-to-refresh so the divider decoration is added only once.
     */
    private boolean isRefresh = false;
    /**
     * Null until reorder mode is first entered. onDragStarted and the switch back to NORMAL
     * dereference it.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        ButterKnife.bind(this);
        setActionBar();
        setFooter();

        // The result is set right after the fetch starts, so leaving the screen before the data
        // arrives still returns OK with every widget id.
        getListFromServer();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, MeteoWidget.class));

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        setResult(RESULT_OK, intent);
    }

    private void getListFromServer() {
        FetchAllStations fetchAllStations = new FetchAllStations(new OnLoadCallback() {
            @Override
            public void onLoad(final MyStationList stations) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);

                // The list is always sorted by country here, because the header decoration
                // compares each station's country with the one before it.
                stations.copyOldStatus();
                stations.sortListByCountry();
                stations.saveList();

                // Skips the dialog when the activity is closing, so no dialog is shown for a
                // window that is going away.
                if(stations.isThereChange() && !isFinishing()){
                    StringBuilder sb = new StringBuilder();
                    if(!stations.getAddedStations().isEmpty()){
                        sb.append("Added:\n");
                        // Added and removed stations are written in their toString form.
                        sb.append(stations.getAddedStations());
                        sb.append("\n");
                    }

                    if(!stations.getRemovedStations().isEmpty()){
                        sb.append("Removed:\n");
                        sb.append(stations.getRemovedStations());
                    }

                    new AlertDialog.Builder(MeteoWidgetConfigureActivity.this)
                            .setTitle("Stations")
                            .setMessage(sb.toString())
                            .setPositiveButton("OK", null)
                            .show();
                }
                setList(stations.getMyStationList());
            }

            @Override
            public void onError(String errorMessage) {
                // The view changes are posted to the UI thread, since the callback may come from
                // another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onPreload() {

            }
        });
        fetchAllStations.execute(Constants.URL);
    }

    private void setActionBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Meteo stations");
        }
    }

    private void setFooter(){
        // The footer text and its click both point to the data source site, which opens with
        // ACTION_VIEW.
        poweredByView.setText("Powered by http://weather-station.info");
        poweredByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weather-station.info"));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configure, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Each time the menu is prepared, the reorder icon is reset to fully opaque; selecting it
        // dims it to 130 of 255 during reordering.
        menu.findItem(R.id.action_reorder).getIcon().setAlpha(255);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_change_layout) {
            Intent intent = new Intent(this, ChangeLayoutActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_about) {
            Intent intent = new Intent(this, ActivityAbout.class);
            startActivity(intent);
        } else if (id == R.id.action_reorder) {
            // Toggles the mode; for example, NORMAL becomes REORDER and the icon dims.
            if (configMode == ConfigMode.NORMAL) {
                configMode = ConfigMode.REORDER;
                item.getIcon().setAlpha(130);
            } else {
                configMode = ConfigMode.NORMAL;
                item.getIcon().setAlpha(255);
            }

            // The adapter is rebuilt from the list stored in Preferences, not from the last
            // fetched object.
            List<Station> list = Preferences.getStationList();
            mMeteoWidgetConfigureAdapter = new MeteoWidgetConfigureAdapter(configMode, list, this);
            listView.setAdapter(mMeteoWidgetConfigureAdapter);

            if (configMode == ConfigMode.REORDER) {
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mMeteoWidgetConfigureAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(listView);
                // Headers are dropped while dragging because they depend on the order of
                // neighbouring rows. Refresh is disabled so a fetch cannot replace the list during
                // a reorder.
                listView.removeItemDecoration(sectionItemDecoration);
                refreshLayout.setEnabled(false);
            } else {
                // Assumes reorder mode was entered first, so mItemTouchHelper is set. Headers are
                // rebuilt from the list just read from Preferences.
                mItemTouchHelper.attachToRecyclerView(null);
                setSectionItemDecoration(list);
                listView.addItemDecoration(sectionItemDecoration);
                refreshLayout.setEnabled(true);
            }

        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        configMode = ConfigMode.NORMAL;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the extra is missing, mAppWidgetId stays INVALID_APPWIDGET_ID and is still passed
            // on below.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            LogMM.d("TEST", "MeteoWidgetConfigureActivity, mAppWidgetId: " + mAppWidgetId);
        }
        // The widget is rebuilt before leaving, so changes made here show at once.
        MeteoWidget.updateAppWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mAppWidgetId});
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Called after every successful load, including pull-to-refresh, so the listener and header
     * decoration are set up again each time.
     */
    private void setList(List<Station> list) {
        refreshLayout.setEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        // The divider is added only on the first load; otherwise each refresh would stack another
        // one.
        if(!isRefresh)
            listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mMeteoWidgetConfigureAdapter = new MeteoWidgetConfigureAdapter(configMode, list, this);
        listView.setAdapter(mMeteoWidgetConfigureAdapter);

        listView.removeItemDecoration(sectionItemDecoration);
        setSectionItemDecoration(list);
        listView.addItemDecoration(sectionItemDecoration);

        // An empty list shows the empty view. The list only becomes visible again on the next
        // successful load.
        if (list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                getListFromServer();
            }
        });
    }

    private void setSectionItemDecoration(final List<Station> stationList){
        // Headers are 30 dp high; for example, on a 480 dpi screen that is 90 px.
        sectionItemDecoration =
                new RecyclerHeaderDecoration(
                        convertDpToPixel(30), true,
                        new RecyclerHeaderDecoration.SectionCallback() {
                            @Override
                            public boolean isSection(int position) {
                                // Position 0 always starts a section, and any other row does when
                                // its country differs from the previous row. For example,
                                // countries [HR, HR, SI] give headers at 0 and 2. Any exception
                                // means no header.
                                if (position != 0) {
                                    try {
                                        return !(stationList.get(position).getCountry().equals(
                                                stationList.get(position - 1).getCountry()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                                return true;
                            }
                            @Override
                            public CharSequence getSectionHeader(int position) {
                                try {
                                    return stationList.get(position).getCountry();
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        });
    }

    /**
     * NORMAL shows country headers and allows refresh; REORDER turns on dragging.
     */
    public enum ConfigMode {
        NORMAL,
        REORDER
    }

    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scales by densityDpi / 160 and truncates; for example, 30 dp at 320 dpi gives 60 px.
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
