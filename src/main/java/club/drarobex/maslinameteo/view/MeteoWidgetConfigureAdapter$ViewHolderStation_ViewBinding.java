/*
 * Binds the four row views of a station holder from an inflated row and clears them again. The
 * constructor finds each view by id in source and stores it on the target holder. unbind() nulls
 * those same fields and drops the target, so the holder no longer points at the views.
 */
package club.drarobex.maslinameteo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import club.drarobex.maslinameteo.R;

public class MeteoWidgetConfigureAdapter$ViewHolderStation_ViewBinding<T extends MeteoWidgetConfigureAdapter.ViewHolderStation> implements Unbinder {
  protected T target;

  @UiThread
  public MeteoWidgetConfigureAdapter$ViewHolderStation_ViewBinding(T target, View source) {
    this.target = target;

    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    // Optional lookup: a row layout without this id leaves stationCheckBox null instead of
    // failing, which is why the adapter null-checks it.
    target.stationCheckBox = Utils.findOptionalViewAsType(source, R.id.station_checkBox, "field 'stationCheckBox'", CheckBox.class);
    target.stationReorder = Utils.findRequiredViewAsType(source, R.id.station_reorder, "field 'stationReorder'", ImageView.class);
    target.stationOwner = Utils.findRequiredViewAsType(source, R.id.station_owner, "field 'stationOwner'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stationName = null;
    target.stationCheckBox = null;
    target.stationReorder = null;
    target.stationOwner = null;

    this.target = null;
  }
}
