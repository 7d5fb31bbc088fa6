/*
 * Builds a widget row for one station by giving the base class the layout type's layout id and an
 * ILayout whose callbacks supply a rendered wind-circle bitmap, a colour-coded arrow image, white
 * text, an inactive text colour and the layout's background colour. The callbacks capture the
 * station and layout type passed to the first constructor, so what they return depends on that
 * station and layout. The other two constructors hand a Parcel or a landscape and portrait pair
 * straight to the base class.
 */
package club.drarobex.maslinameteo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.widget.RemoteViews;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.LayoutModel;
import club.drarobex.maslinameteo.model.StationData;

public class RemoteViewJelena extends RemoteViewBase {

    public RemoteViewJelena(String packageName, final StationData station, final LayoutModel.LayoutType layoutType) {
        super(packageName, layoutType.getLayoutId(), station, new ILayout() {
            @Override
            public Bitmap windCircle() {
                final MeteoWindCircleView windView = new MeteoWindCircleView(App.getContext(), station.getFlyability());
                windView.measure(250, 250);
                // The view is never attached to a window, so it is measured and laid out by hand
                // here; layout(0, 0, 250, 250) gives it a 250 by 250 pixel frame, and the drawing
                // cache then returns a bitmap of that size.
                windView.layout(0, 0, 250, 250);
                windView.setDrawingCacheEnabled(true);
                return windView.getDrawingCache();
            }

            @Override
            public Bitmap windImage() {
                Bitmap image;
                // GREEN gives the green arrow, YELLOW the yellow one, and any other wind type
                // falls through to the plain arrow drawable.
                if (station.getCurrentWindType().equals(MeteoWindCircleView.WindType.GREEN)) {
                    image = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_green);
                } else if (station.getCurrentWindType().equals(MeteoWindCircleView.WindType.YELLOW)) {
                    image = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_yellow);
                } else {
                    image = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica);
                }

                return image;
            }

            @Override
            public int textColor() {
                return App.getContext().getResources().getColor(android.R.color.white);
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


    public RemoteViewJelena(Parcel in) {
        super(in);
    }

    public RemoteViewJelena(RemoteViews landscape, RemoteViews portrait) {
        super(landscape, portrait);
    }

}
