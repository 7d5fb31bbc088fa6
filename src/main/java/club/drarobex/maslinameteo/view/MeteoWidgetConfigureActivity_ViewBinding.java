/*
 * Binds the configure activity's five view fields by id and clears them again. The constructor
 * looks up each view in the source view and assigns it to the target, and unbind nulls them all.
 * unbind can only run once per binding.
 */
package club.drarobex.maslinameteo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import club.drarobex.maslinameteo.R;

public class MeteoWidgetConfigureActivity_ViewBinding<T extends MeteoWidgetConfigureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeteoWidgetConfigureActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.poweredByView = Utils.findRequiredViewAsType(source, R.id.poweredByView, "field 'poweredByView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.poweredByView = null;
    target.listView = null;

    // Dropping the target releases the activity and lets a repeated call be detected.
    this.target = null;
  }
}
