/*
 * Connects TFVideoActivity's four view fields to the views with matching ids in a source view, and
 * unbind nulls those fields and drops the target again. ButterKnife's findRequiredViewAsType fails
 * when a required view is missing or has the wrong type.
 */
package com.lorromex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorromex.R;

public class TFVideoActivity_ViewBinding<T extends TFVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TFVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", ImageView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icBack = null;
    target.delete = null;
    target.selector = null;
    target.gridview = null;

    this.target = null;
  }
}
