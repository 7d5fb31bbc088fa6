package club.drarobex.maslinameteo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the widget host's part that Robolectric leaves out: an update for the provider reaches
 * each of its widgets, as AppWidgetManager.updateAppWidget(ComponentName, RemoteViews) does.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Only widgets created through the shadow for this provider get the views; with none,
        // nothing is updated.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
