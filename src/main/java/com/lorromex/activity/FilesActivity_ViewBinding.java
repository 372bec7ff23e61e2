/*
 * Fills FilesActivity's six view fields from the inflated layout and clears them again.
 * ButterKnife.bind(this) in FilesActivity reaches this constructor. unbind nulls the same fields
 * so the views can be collected.
 */
package com.lorromex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorromex.R;

public class FilesActivity_ViewBinding<T extends FilesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FilesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not an ImageView. The quoted string
    // names the field in that error.
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.wifistates = Utils.findRequiredViewAsType(source, R.id.file_wifistates, "field 'wifistates'", ImageView.class);
    target.pPhoto = Utils.findRequiredViewAsType(source, R.id.p_photo, "field 'pPhoto'", ImageView.class);
    target.pVideo = Utils.findRequiredViewAsType(source, R.id.p_video, "field 'pVideo'", ImageView.class);
    target.tfPhoto = Utils.findRequiredViewAsType(source, R.id.tf_photo, "field 'tfPhoto'", ImageView.class);
    target.tfVideo = Utils.findRequiredViewAsType(source, R.id.tf_video, "field 'tfVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icBack = null;
    target.wifistates = null;
    target.pPhoto = null;
    target.pVideo = null;
    target.tfPhoto = null;
    target.tfVideo = null;
  }
}
