/*
 * Supplies a WidgetDataProvider, built from the application context and the request intent, as the
 * factory for the widget's collection views.
 */
package club.drarobex.maslinameteo.view;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MeteoWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProvider(this.getApplicationContext(), intent);
    }
}
