/*
 * Builds a widget row for one station in the layout chosen by layoutType, with an ILayout set up
 * exactly like RemoteViewBig's. Text colour comes from Preferences, the inactive colour from
 * resources and the background from the layout type. The null wind image makes RemoteViewBase fall
 * back to the preference icon. The ring is a MeteoWindCircleView for the station's flyability map,
 * laid out at 250 by 250 pixels and captured through its drawing cache.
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

public class RemoteViewCompact extends RemoteViewBase {

   public RemoteViewCompact(String packageName, final StationData station, final LayoutModel.LayoutType layoutType) {
      super(packageName, layoutType.getLayoutId(), station, new ILayout() {
         @Override
         public int textColor() {
            return Preferences.getCustomTextColor();
         }
         @Override
         public int inactiveColor() {
            return App.getContext().getResources().getColor(R.color.inactive_text_color);
         }
         @Override
         public int backgroundColor() { return layoutType.getBackgroundColor(); }
         @Override
         public Bitmap windImage() {
            return null;
         }
         @Override
         public Bitmap windCircle() {
            MeteoWindCircleView windCircle = new MeteoWindCircleView(App.getContext(), station.getFlyability());
            // A plain 250 carries no mode bits, so it measures as UNSPECIFIED with size 250. The
            // layout call fixes the 250x250 square that the ring's geometry expects.
            windCircle.measure(250, 250);
            windCircle.layout(0,0, 250, 250);
            // Enabling the drawing cache lets getDrawingCache return the rendered ring as a
            // bitmap.
            windCircle.setDrawingCacheEnabled(true);
            return windCircle.getDrawingCache();
         }
      });
   }

   public RemoteViewCompact(RemoteViews landscape, RemoteViews portrait) {
      super(landscape, portrait);
   }

   public RemoteViewCompact(Parcel source) {
      super(source);
   }
}
