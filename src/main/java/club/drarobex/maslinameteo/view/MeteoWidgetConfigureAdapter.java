/*
 * Feeds a RecyclerView with one row per station for choosing and ordering stations. The adapter
 * keeps the caller's list by reference and changes it in place. A drag move reorders it, and a
 * checkbox tap flips a station's isChecked flag; both then save the whole list through
 * Preferences.putStationList. A dismiss removes the entry without saving. In REORDER mode each row
 * shows a handle, and a touch-down on it passes the holder to the drag listener so it can start
 * the drag; in other modes the handle is hidden.
 */
package club.drarobex.maslinameteo.view;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.Station;

import java.util.Collections;
import java.util.List;

public class MeteoWidgetConfigureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
      implements ItemTouchHelperAdapter {

   /**
    * Shared with the caller and changed in place by moves, dismissals and checkbox taps, so the
    * caller sees every change.
    */
   private List<Station> stationList;
   private MeteoWidgetConfigureActivity.ConfigMode configMode;
   private final OnDragStartListener mDragStartListener;

   public MeteoWidgetConfigureAdapter(MeteoWidgetConfigureActivity.ConfigMode configMode, List<Station> stationList,
         OnDragStartListener dragStartListener) {
      this.mDragStartListener = dragStartListener;
      this.stationList = stationList;
      this.configMode = configMode;
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_config_station, parent, false);
      return new ViewHolderStation(view);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
      Station station = getItem(position);
      final ViewHolderStation holder = (ViewHolderStation) viewHolder;
      holder.stationName.setText(station.getName());
      // The checkbox is optional in the row layout (see the binding), so rows without it only show
      // the name.
      if (null != holder.stationCheckBox) {
         holder.stationCheckBox.setChecked(station.isChecked);
      }
      if (configMode == MeteoWidgetConfigureActivity.ConfigMode.REORDER) {
         holder.stationReorder.setVisibility(View.VISIBLE);
         // The listener is set again on each bind, so a recycled holder always reports itself.
         // Returning false leaves the touch event unconsumed.
         holder.stationReorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  mDragStartListener.onDragStarted(holder);
               }
               return false;
            }
         });
      } else {
         // Outside REORDER mode the handle is GONE, so it takes no space and cannot start a drag.
         holder.stationReorder.setVisibility(View.GONE);
      }
   }

   private Station getItem(int position) {
      return stationList.get(position);
   }

   @Override
   public int getItemCount() {
      return stationList.size();
   }

   @Override
   public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
   }

   @Override
   public void onItemMove(int fromPosition, int toPosition) {
      // Adjacent swaps carry the item step by step and keep the order of the rest. Example: moving
      // 1 to 3 swaps (1,2) and then (2,3), so the old item 1 lands at 3 and the old items 2 and 3
      // move up one place.
      if (fromPosition < toPosition) {
         for (int i = fromPosition; i < toPosition; i++) {
            Collections.swap(stationList, i, i + 1);
         }
      } else {
         for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(stationList, i, i - 1);
         }
      }
      notifyItemMoved(fromPosition, toPosition);
      // The new order is saved after every move step, so each intermediate order of a drag is
      // written.
      Preferences.putStationList(stationList);
   }

   @Override
   public void onItemDismiss(int position) {
      // Only the in-memory list shrinks; nothing is written to Preferences here.
      stationList.remove(position);
      notifyItemRemoved(position);
   }

   class ViewHolderStation extends RecyclerView.ViewHolder
         implements View.OnClickListener, ItemTouchHelperViewHolder {
      @BindView(R.id.station_name)
      TextView stationName;
      @Nullable
      @BindView(R.id.station_checkBox)
      CheckBox stationCheckBox;
      @BindView(R.id.station_reorder)
      ImageView stationReorder;
      @BindView(R.id.station_owner)
      TextView stationOwner;

      ViewHolderStation(@NonNull View itemView) {
         super(itemView);
         ButterKnife.bind(this, itemView);
         // Only rows with a checkbox get the click handler; the holder itself is the listener.
         if (null != stationCheckBox) { stationCheckBox.setOnClickListener(this); }
      }

      @Override
      public void onClick(View v) {
         // The adapter position can be NO_POSITION (-1) while a change is pending; such a tap is
         // ignored.
         int position = getAdapterPosition();
         // The size check also guards against a position that the shared list no longer has.
         if (null != stationList && position != RecyclerView.NO_POSITION && stationList.size() > position) {
            // Flips the flag on the shared list entry without rebinding, since the CheckBox
            // toggles its own checked state on the click.
            stationList.get(position).isChecked = !stationList.get(position).isChecked;
            Preferences.putStationList(stationList);
         }
      }

      @Override
      public void onItemSelected() {
         // Light gray marks the row while it is selected for dragging.
         itemView.setBackgroundColor(Color.LTGRAY);
      }

      @Override
      public void onItemClear() {
         // A transparent background clears the highlight set while the row is selected.
         itemView.setBackgroundColor(Color.TRANSPARENT);
      }
   }

   /**
    * Receives the holder whose reorder handle was pressed, so the drag can start on that row.
    */
   public interface OnDragStartListener {
      void onDragStarted(RecyclerView.ViewHolder viewHolder);
   }
}
