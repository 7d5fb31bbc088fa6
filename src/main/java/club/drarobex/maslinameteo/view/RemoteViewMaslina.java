/*
 * Builds a widget row for one station in the same way as the arrow-image variant, giving the base
 * class the layout id and an ILayout of callbacks. Here the wind circle is rendered from the
 * station's flyability, no arrow image is supplied, and the text colour comes from the user's
 * custom colour in Preferences. The Parcel and landscape/portrait constructors defer wholly to the
 * base class.
 */
package club.drarobex.maslinameteo.view;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.widget.RemoteViews;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.StationData;

public class RemoteViewMaslina extends RemoteViewBase {

    public RemoteViewMaslina(String packageName, final StationData station, final LayoutModel.LayoutType layoutType) {
        super(packageName, layoutType.getLayoutId(), station, new ILayout() {
            @Override
            public Bitmap windCircle() {
                final MeteoWindCircleView windView = new MeteoWindCircleView(App.getContext(), station.getFlyability());
                windView.measure(250, 250);
                // Laying the detached view out in a 250 by 250 frame is what gives its drawing
                // cache a size to render into.
                windView.layout(0, 0, 250, 250);
                windView.setDrawingCacheEnabled(true);
                return windView.getDrawingCache();
            }

            @Override
            public Bitmap windImage() {
                // This layout has no arrow image, so null is returned rather than a bitmap.
                return null;
            }

            @Override
            public int textColor() {
                return Preferences.getCustomTextColor();
            }

            @Override
            public int inactiveColor() {
                return App.getContext().getResources().getColor(R.color.inactive_text_color);
            }

            @Override
            public int backgroundColor() {
                return layoutType.getBackgroundColor();
            }
        });
    }

    public RemoteViewMaslina(Parcel in) {
        super(in);
    }

    public RemoteViewMaslina(RemoteViews landscape, RemoteViews portrait) {
        super(landscape, portrait);
    }

}
