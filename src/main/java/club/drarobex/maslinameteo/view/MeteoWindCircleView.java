/*
 * Draws a ring split into compass sectors, each coloured by a per-direction WindType map. The map
 * is given at construction and kept by reference. init builds four stroke paints: black, yellow,
 * green and red. On the first draw, onDraw fixes the ring to a 250-pixel square. It then draws the
 * whole ring red, or black when the map is empty, and paints one 22.5-degree arc per map entry
 * over it. Directions missing from a non-empty map therefore stay red.
 */
package club.drarobex.maslinameteo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.StationData;

import java.util.HashMap;
import java.util.Map;

public class MeteoWindCircleView extends View {
   /**
    * Stroke width in pixels; the arc rectangle is inset by half of it so the stroke stays inside
    * the square.
    */
   private static final int STROKE_WIDTH = 12;
   /**
    * Kept by reference, not copied, so later changes to the map show on the next draw.
    */
   private HashMap<StationData.WindDirectionLabel, WindType> flyability;
   private Paint mYellowPaint;
   private Paint mGreenPaint;
   private Paint mRedPaint;
   private Paint mDefaultPaint;
   private RectF mRect;
   private int centerY, centerX, radius;
   public MeteoWindCircleView(Context context, HashMap<StationData.WindDirectionLabel, WindType> flyability) {
      super(context);
      init(flyability);
   }

   public MeteoWindCircleView(Context context, AttributeSet attrs, HashMap<StationData.WindDirectionLabel, WindType> flyability) {
      super(context, attrs);
      init(flyability);
   }

   public MeteoWindCircleView(Context context, AttributeSet attrs, int defStyleAttr, HashMap<StationData.WindDirectionLabel, WindType> flyability) {
      super(context, attrs, defStyleAttr);
      init(flyability);
   }

   public enum WindType {
      GREEN, YELLOW, RED, UNKNOWN
   }

   private void init(HashMap<StationData.WindDirectionLabel, WindType> flyability) {
      this.flyability = flyability;
      mDefaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mDefaultPaint.setStyle(Paint.Style.STROKE);
      mDefaultPaint.setStrokeWidth(STROKE_WIDTH);
      mDefaultPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));

      mYellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mYellowPaint.setStyle(Paint.Style.STROKE);
      mYellowPaint.setStrokeWidth(STROKE_WIDTH);
      mYellowPaint.setColor(ContextCompat.getColor(getContext(), R.color.wind_circle_yellow));

      mGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mGreenPaint.setStyle(Paint.Style.STROKE);
      mGreenPaint.setStrokeWidth(STROKE_WIDTH);
      mGreenPaint.setColor(ContextCompat.getColor(getContext(), R.color.wind_circle_green));

      mRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mRedPaint.setStyle(Paint.Style.STROKE);
      mRedPaint.setStrokeWidth(STROKE_WIDTH);
      mRedPaint.setColor(ContextCompat.getColor(getContext(), R.color.wind_circle_red));
   }

   @SuppressLint("DrawAllocation")
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // The geometry is computed once, from fixed numbers rather than the view size. Centre 125
      // gives radius 125 and an inset of 6, so the rectangle is (6,6,244,244) and the stroke
      // covers 0 to 250.
      if (mRect == null) {
         centerX = 125;
         centerY = 125;
         radius = Math.min(centerX, centerY);
         int innerPadding = STROKE_WIDTH / 2;
         mRect = new RectF(innerPadding, innerPadding, 2 * radius - innerPadding, 2 * radius - innerPadding);
      }

      // The full ring is a base layer. With an empty map it stays black; otherwise red shows
      // wherever no entry paints over it.
      if (flyability.isEmpty()) {
         canvas.drawArc(mRect, 0, 360, false, mDefaultPaint);
      } else {
         canvas.drawArc(mRect, 0, 360, false, mRedPaint);
      }

      for (Map.Entry<StationData.WindDirectionLabel, WindType> entry : flyability.entrySet()) {
         StationData.WindDirectionLabel key = entry.getKey();
         WindType value = entry.getValue();
         Paint type;
         switch (value) {
            case GREEN:
               type = mGreenPaint;
               break;
            case YELLOW:
               type = mYellowPaint;
               break;
            // UNKNOWN, and any value without its own case, falls through to the red paint.
            default:
            case RED:
               type = mRedPaint;
         }
         // Canvas angle 0 points right and angles grow clockwise, so subtracting 90 puts 0 at the
         // top. An entry with windAngleFrom 0 draws from -90, the top, and sweeps 22.5 degrees
         // clockwise, one sixteenth of the ring.
         canvas.drawArc(mRect, key.getWindAngleFrom() - 90, 22.5f, false, type);
      }
   }
}
