/*
 * Runs the home-screen widget that shows weather stations. onEnabled fetches the full station
 * list, calls copyOldStatus on it, sorts it on the first run, saves it, then calls onUpdate.
 * onUpdate calls updateAppWidget for each widget id; that method fetches the chosen stations and,
 * on success, binds a list view to MeteoWidgetService and wires the refresh, settings and
 * item-click intents. onReceive opens the "link" of a tapped item and restarts the full fetch when
 * no saved list exists. The saved list, layout choice and background colour in Preferences are
 * shared by all of this, and onDisabled clears them.
 */
package club.drarobex.maslinameteo.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.RemoteViews;

import club.drarobex.maslinameteo.Constants;
import club.drarobex.maslinameteo.LogMM;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.api.FetchAllStations;
import club.drarobex.maslinameteo.api.FetchChosenStations;
import club.drarobex.maslinameteo.api.OnLoadCallback;
import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.MyStationList;

public class MeteoWidget extends AppWidgetProvider {

    /**
     * Action set on the list's click template; onReceive matches it to open the tapped item's
     * link.
     */
    public static final String CLICK_ACTION = "CLICK_ACTION";

    /**
     * Static so the configure activity can rebuild a widget when the user goes back. The preload
     * and load callbacks both change the same layout object, so the load step starts from the
     * spinner state that preload left.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        LogMM.d("TEST", "updateAppWidget: " + appWidgetId);

        // Get all ids
        ComponentName componentName = new ComponentName(context, MeteoWidget.class);
        // Every instance of this provider is listed, so the refresh broadcast and the service
        // intent carry all ids, not only appWidgetId.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        // Construct the RemoteViews object
        final RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.meteo_widget);

        // Set refresh button listener
        Intent intent = new Intent(context, MeteoWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Using the widget id as the request code gives each widget its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        layout.setOnClickPendingIntent(R.id.img_refresh, pendingIntent);

        // With no saved list, only the bare layout with its refresh button is pushed. The list
        // appears after a refresh makes onReceive call onEnabled, which saves a list.
        if(Preferences.listExists()){

            LogMM.d("TEST", "Preferences.listExists ");

            // The callbacks only change views. onError builds fresh views instead of reusing this
            // layout.
            FetchChosenStations fetchChosenStations = new FetchChosenStations(new FetchChosenStations.OnLoadChosenStationsCallback() {
                @Override
                public void onPreload() {
                    LogMM.d("TEST", "preload: " + appWidgetId);
                    // Widget update
                    layout.setViewVisibility(R.id.progressBar, View.VISIBLE);
                    layout.setViewVisibility(R.id.empty_view, View.GONE);
                    // The custom background is applied right away, so the widget shows its colour
                    // while loading.
                    int customBackgroundColor = Preferences.getCustomBackgroundColor();
                    layout.setInt(R.id.widget_layout, "setBackgroundColor", customBackgroundColor);
                    appWidgetManager.updateAppWidget(appWidgetId, layout);
                }

                @Override
                public void onLoad() {
                    LogMM.d("TEST", "onLoad: " + appWidgetId);

                    layout.setViewVisibility(R.id.progressBar, View.GONE);
                    int viewId;
                    // The layout holds both list views and only one is shown. viewId records which
                    // one gets the adapter, the click template and the data-changed notice.
                    if (Preferences.getSelectedLayout().equals(LayoutModel.LayoutType.BIG)) {
                        viewId = R.id.widget_list_big;
                        layout.setViewVisibility(R.id.widget_list, View.GONE);
                        layout.setViewVisibility(R.id.widget_list_big, View.VISIBLE);
                    } else {
                        viewId = R.id.widget_list;
                        layout.setViewVisibility(R.id.widget_list, View.VISIBLE);
                        layout.setViewVisibility(R.id.widget_list_big, View.GONE);
                    }

                    // Set up the intent that starts MeteoWidgetService, which will
                    // provide the views for this collection.
                    Intent intentService = new Intent(context, MeteoWidgetService.class);

                    // Add the app widget IDs to the intent extras.
                    intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

                    // Set up the RemoteViews object to use a RemoteViews adapter.
                    // This adapter connects
                    // to a RemoteViewsService  through the specified intent.
                    // This is how you populate the data.

                    layout.setRemoteAdapter(appWidgetId, viewId, intentService);

                    // Hide the empty view
                    layout.setViewVisibility(R.id.empty_view, View.GONE);

                    LogMM.d("TEST", "buildLayout: " + appWidgetId);

                    int customBackgroundColor = Preferences.getCustomBackgroundColor();
                    layout.setInt(R.id.widget_layout, "setBackgroundColor", customBackgroundColor);

                    layout.setViewVisibility(R.id.img_settings, View.VISIBLE);

                    // Set settings button listener
                    Intent intentAppSettings = new Intent(context, MeteoWidgetConfigureActivity.class);
                    intentAppSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    intentAppSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // The per-widget request code lets each settings button carry its own
                    // EXTRA_APPWIDGET_ID, which the configure activity reads in onBackPressed.
                    PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, appWidgetId, intentAppSettings, PendingIntent.FLAG_UPDATE_CURRENT);

                    layout.setOnClickPendingIntent(R.id.img_settings, settingsPendingIntent);

                    // Here we setup the a pending intent template. Individuals items of a collection
                    // cannot setup their own pending intents, instead, the collection as a whole can
                    // setup a pending intent template, and the individual items can set a fillInIntent
                    // to create unique behavior on an item to item basis.
                    Intent clickIntent = new Intent(context, MeteoWidget.class);
                    clickIntent.setAction(CLICK_ACTION);
                    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    // Request code 0 is shared by all widgets. Each item's fill-in intent must add
                    // the "link" extra that onReceive reads.
                    PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    layout.setPendingIntentTemplate(viewId, clickPendingIntent);

                    // Instruct the widget manager to update the widget
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, viewId);
                    // Pushes this layout to every instance of the provider by component, not only
                    // to appWidgetId.
                    appWidgetManager.updateAppWidget(componentName, layout);
                }

                @Override
                public void onError(String errorMessage) {
                    // New views are built from the resource so nothing set on the shared layout
                    // carries over. Only the refresh intent is attached again, so the user can
                    // retry.
                    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.meteo_widget);
                    views.setViewVisibility(R.id.progressBar, View.GONE);
                    views.setViewVisibility(R.id.empty_view, View.VISIBLE);
                    views.setViewVisibility(R.id.img_settings, View.GONE);
                    views.setOnClickPendingIntent(R.id.img_refresh, pendingIntent);
                    LogMM.d("TEST", "onError");
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            });
            // The fetch runs against the service URL, and its results come back through the
            // callbacks above.
            fetchChosenStations.execute(Constants.URL);
        } else {
            LogMM.d("TEST", "Preferences list NOT Exists");
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, layout);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogMM.d("TEST", "onUpdate");

        // Each id starts its own fetch of the chosen stations.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public void onReceive(Context context, Intent intent) {

        // Replaces this thread's StrictMode policy with a built one that explicitly permits
        // network use before any work happens.
        StrictMode.ThreadPolicy newPolicy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(newPolicy);

        // The base class routes standard widget actions to the matching methods, so a refresh
        // click reaches onUpdate here. The branch below also runs onEnabled when nothing is saved.
        super.onReceive(context, intent);
        LogMM.d("TEST", "onReceive");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.meteo_widget);
        ComponentName cn = new ComponentName(context, MeteoWidget.class);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            if (!Preferences.listExists()) {
                onEnabled(context);
            }
        } else if (CLICK_ACTION.equals(intent.getAction())) {
            // The link comes from the item's fill-in intent merged into the template. If it is
            // null, or no activity can handle it, a RuntimeException is thrown, and it is caught
            // and printed.
            String url = intent.getStringExtra("link");
            try {
                Intent openLink = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                // A new task is required because the activity is started from a broadcast context,
                // not from an activity.
                openLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openLink);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())) {
            // Handled by onAppWidgetOptionsChanged
        } else if (intent.getExtras() != null) {
            if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
                // If the extra is missing, the default is INVALID_APPWIDGET_ID and the deletion
                // branch is skipped.
                final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(context, new int[]{appWidgetId});
                    LogMM.d("TEST", "onDeleted");
                }
            }
        }
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), rv);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogMM.d("TEST", "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed and clears every stored preference, so the next
        // onEnabled starts with no saved list.
        Preferences.removeAllPreferences();
    }

    @Override
    public void onEnabled(final Context context) {
        LogMM.d("TEST", "onEnabled");
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, MeteoWidget.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        final RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.meteo_widget);

        FetchAllStations fetchAllStations = new FetchAllStations(new OnLoadCallback() {
            @Override
            public void onLoad(final MyStationList myStationList) {
                LogMM.d("TEST", "FetchAllStations from onEnabled");
                // Widget update
                layout.setViewVisibility(R.id.progressBar, View.GONE);
                layout.setViewVisibility(R.id.empty_view, View.GONE);

                // copyOldStatus runs before sorting and saving. Sorting by name and country
                // happens only when Preferences holds no list yet.
                myStationList.copyOldStatus();

                if (!Preferences.listExists()) {
                    myStationList.sortListByNameAndCountry();
                    LogMM.d("TEST", "FetchAllStations sorted");
                }

                myStationList.saveList();

                // Runs updateAppWidget for each captured id, which takes the chosen-station path
                // if Preferences reports a saved list.
                onUpdate(context, appWidgetManager, appWidgetIds);
            }

            @Override
            public void onPreload() {
                LogMM.d("TEST", "FetchAllStations onPreload");
                // Widget update
                layout.setViewVisibility(R.id.progressBar, View.VISIBLE);
                layout.setViewVisibility(R.id.empty_view, View.GONE);
                appWidgetManager.updateAppWidget(appWidgetIds, layout);
            }

            @Override
            public void onError(final String errorMessage) {
                LogMM.d("TEST", "FetchAllStations onError");
                // Posting to the main looper makes the view changes run on the main thread,
                // whichever thread calls onError.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        layout.setViewVisibility(R.id.progressBar, View.GONE);
                        layout.setViewVisibility(R.id.empty_view, View.VISIBLE);
                        // errorMessage must not be null. An empty message leaves the layout's
                        // default empty-view text.
                        if (!errorMessage.isEmpty()) {
                            layout.setTextViewText(R.id.empty_view, "No data \n\n" + errorMessage);
                        }
                        layout.setViewVisibility(R.id.img_settings, View.GONE);

                        // Set refresh button listener
                        Intent intent = new Intent(context, MeteoWidget.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                        // The first id is used as the request code, so at least one instance must
                        // exist; with none, indexing throws.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        layout.setOnClickPendingIntent(R.id.img_refresh, pendingIntent);

                        appWidgetManager.updateAppWidget(appWidgetIds, layout);
                    }
                };
                mainHandler.post(myRunnable);
            }
        });
        fetchAllStations.execute(Constants.URL);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Any change to a widget's options triggers a full reload of that one widget.
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
        LogMM.d("TEST", "onAppWidgetOptionsChanged");
    }
}
