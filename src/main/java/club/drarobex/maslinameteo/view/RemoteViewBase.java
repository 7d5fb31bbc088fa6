/*
 * Fills a widget row's RemoteViews from one StationData, getting colours, the wind image and the
 * wind ring through ILayout. The main constructor writes the readings, or placeholders for an
 * inactive station, then the name, the last-update text and a fill-in intent carrying the station
 * link. It then applies text colours, sets the wind-direction image rotated by the station's wind
 * angle, and finally the ring bitmap. An inactive station gets the inactive colour, an
 * unknown-direction image, a hidden N label and no ring. When ILayout supplies no wind image, the
 * icon chosen in Preferences is used, tinted by the current wind type for arrow icons.
 */
package club.drarobex.maslinameteo.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.RemoteViews;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.StationData;

public class RemoteViewBase extends RemoteViews {

   /**
    * The ILayout methods are called during this constructor, so subclasses must pass an instance
    * that works before their own construction finishes.
    */
   public RemoteViewBase(String packageName, int layoutListitem, StationData station, ILayout custom) {
      super(packageName, layoutListitem);
      if (!station.isActive) {
         setTextViewText(R.id.station_wind_speed, "--");
         setTextViewText(R.id.station_wind_gust, "--");
         setTextViewText(R.id.station_temperature, "--°C");
      } else {
         setTextViewText(R.id.station_wind_speed, station.getWindSpeed());
         setTextViewText(R.id.station_wind_gust, station.getWindGust());
         setTextViewText(R.id.station_temperature, station.getTemperature() + "°C");
      }
      setTextViewText(R.id.station_name, station.getName());
      // An empty time-ago string leaves the view with whatever text the layout already has.
      if (!station.getTimeAgo().isEmpty()) { setTextViewText(R.id.station_last_update, station.getTimeAgo()); }


      // On click, this intent fills in the click template set on the hosting collection, adding
      // the station link as the "link" extra.
      Intent fillInIntent = new Intent();
      Bundle extras = new Bundle();
      extras.putString("link", station.getLink());
      fillInIntent.putExtras(extras);
      setOnClickFillInIntent(R.id.station_layout, fillInIntent);

      int textColor = custom.textColor();

      // The last-update line is coloured before the inactive swap below, so it keeps the normal
      // text colour even for inactive stations.
      setTextColor(R.id.station_last_update, textColor);
      if (!station.isActive) {
         textColor = custom.inactiveColor();
      }
      setTextColor(R.id.station_name, textColor);
      setTextColor(R.id.station_wind_speed, textColor);
      setTextColor(R.id.station_wind_gust, textColor);
      setTextColor(R.id.station_temperature, textColor);
      setTextColor(R.id.station_wind_label, textColor);
      setTextColor(R.id.station_wind_gust_label, textColor);
      setTextColor(R.id.station_label_N, textColor);
      // The N label's background follows the custom background colour from Preferences.
      setInt(R.id.station_label_N, "setBackgroundColor", Preferences.getCustomBackgroundColor());

      // A negative wind direction counts as no direction, just like an inactive station.
      if (station.isActive && station.getWindDirection() >= 0) {
         // A null wind image from ILayout means the icon comes from the preference instead.
         Bitmap windImage = custom.windImage() == null ? getCustomWindImage(station) : custom.windImage();
         setImageViewBitmap(R.id.station_wind_direction, rotateWindImage(windImage, station.getWindDirection()));
      } else {
         setImageViewBitmap(R.id.station_wind_direction, BitmapFactory.decodeResource(App.getContext().getResources(),
               R.drawable.img_unknown));
         setViewVisibility(R.id.station_label_N, View.GONE);
      }

      if (station.isActive) {
         setImageViewBitmap(R.id.station_wind_circle, custom.windCircle());
      } else {
         setImageViewBitmap(R.id.station_wind_circle, null);
      }
   }

   public RemoteViewBase(RemoteViews landscape, RemoteViews portrait) {
      super(landscape, portrait);
   }

   public RemoteViewBase(Parcel source) {
      super(source);
   }

   private Bitmap rotateWindImage(Bitmap image, float degree) {
      // The img_vjetrulja icon is rotated by rotateNonQuadraticImage, whose output grows to fit
      // the rotated bounds. Every other icon keeps its bitmap size through rotateQuadraticImage.
      return (Preferences.getCustomWindDirectionImage() == R.drawable.img_vjetrulja) ?
            rotateNonQuadraticImage(image, degree) : rotateQuadraticImage(image, degree);
   }

   private Bitmap rotateQuadraticImage(Bitmap source, float angle) {
      if (source == null) {
         return null;
      }
      // Output keeps the source size except at exactly 90 or 270 degrees, where width and height
      // swap. At other angles the corners that rotate outside the bitmap are clipped. Example: a
      // 100x60 image at 90 degrees gives a 60x100 target. Its centre is moved to the origin by
      // (-50,-30), rotated, and then moved to the target centre at (30,50).
      int sourceW = source.getWidth();
      int sourceH = source.getHeight();
      int targetW = sourceW, targetH = sourceH;
      // Revert the origin width and height when rotate from landscape to vertical or
      // vertical to landscape
      if (angle == 90 || angle == 270) {
         targetW = sourceH;
         targetH = sourceW;
      }
      Bitmap target = Bitmap.createBitmap(targetW, targetH, source.getConfig());

      Canvas canvas = new Canvas(target);
      Rect targetRect = new Rect(0, 0, targetW, targetH);
      Matrix matrix = new Matrix();
      float targetCX = targetRect.exactCenterX();
      float targetCY = targetRect.exactCenterY();

      // Get center translation
      matrix.postTranslate(-source.getWidth() / 2, -source.getHeight() / 2);
      matrix.postRotate(angle);
      matrix.postTranslate(targetCX, targetCY);

      Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
      canvas.drawBitmap(source, matrix, paint);
      matrix.reset();
      return target;
   }

   private Bitmap rotateNonQuadraticImage(Bitmap source, float degree) {
      Matrix matrix = new Matrix();
      // With a matrix, Bitmap.createBitmap sizes the result to the transformed bounds, so
      // rotations other than multiples of 90 degrees return a larger bitmap.
      matrix.postRotate(degree, source.getWidth() / 2, source.getHeight() / 2);
      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
   }

   /**
    * Decodes the wind icon chosen in Preferences. The two arrow icons swap to green or yellow
    * variants according to the station's current wind type, and every other value is decoded as
    * the stored drawable id.
    */
   protected Bitmap getCustomWindImage(StationData station) {
      int windImage = Preferences.getCustomWindDirectionImage();
      switch (windImage) {
         case (R.drawable.img_strelica):
            if (station.getCurrentWindType().equals(MeteoWindCircleView.WindType.GREEN)) {
               return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_green);
            } else if (station.getCurrentWindType().equals(MeteoWindCircleView.WindType.YELLOW)) {
               return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_yellow);
            } else {
               // RED, UNKNOWN and any other wind type use the plain arrow.
               return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica);
            }
         case (R.drawable.img_strelica_upsidedown):
            if (station.getCurrentWindType().equals(MeteoWindCircleView.WindType.GREEN)) {
               return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_green_upsidedown);
            } else if (station.getCurrentWindType().equals(MeteoWindCircleView.WindType.YELLOW)) {
               return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_yellow_upsidedown);
            } else {
               return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.img_strelica_upsidedown);
            }
         case (R.drawable.img_vjetrulja):
            return BitmapFactory.decodeResource(App.getContext().getResources(), windImage);
         // Like the img_vjetrulja case, this decodes the preference id directly.
         default:
         return BitmapFactory.decodeResource(App.getContext().getResources(),
                                             Preferences.getCustomWindDirectionImage());
      }
   }

   /**
    * Per-layout values supplied by subclasses; windImage may return null to fall back to the
    * preference icon.
    */
   interface ILayout {
      int textColor();
      int inactiveColor();
      int backgroundColor();
      Bitmap windImage();
      Bitmap windCircle();
   }
}
