/*
 * Connects ViewActivity's view fields to the views with matching ids in the inflated layout, and
 * clears them again. The constructor looks up each id in source, checks its type and assigns it to
 * the target field; unbind sets every field back to null and drops the target. ButterKnife's
 * findRequiredViewAsType throws when a view is missing or has another type, naming the field in
 * its message.
 */
package com.lorromex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorromex.R;
import com.zenvevan.lgwifiutils.LgPlayGlView;

public class ViewActivity_ViewBinding<T extends ViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.ic3d = Utils.findRequiredViewAsType(source, R.id.ic_3d, "field 'ic3d'", ImageView.class);
    target.icTakephoto = Utils.findRequiredViewAsType(source, R.id.ic_takephoto, "field 'icTakephoto'", ImageView.class);
    target.icTakevideo = Utils.findRequiredViewAsType(source, R.id.ic_takevideo, "field 'icTakevideo'", ImageView.class);
    target.icFiles = Utils.findRequiredViewAsType(source, R.id.ic_files, "field 'icFiles'", ImageView.class);
    target.rotation180 = Utils.findRequiredViewAsType(source, R.id.rotation180, "field 'rotation180'", ImageView.class);
    target.menuoff = Utils.findRequiredViewAsType(source, R.id.menuoff, "field 'menuoff'", ImageView.class);
    target.wifistates = Utils.findRequiredViewAsType(source, R.id.wifistates, "field 'wifistates'", ImageView.class);
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", RelativeLayout.class);
    target.tvRecordtime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'tvRecordtime'", TextView.class);
    target.lgsurface1 = Utils.findRequiredViewAsType(source, R.id.lgsurface1, "field 'lgsurface1'", LgPlayGlView.class);
    target.lgsurface2 = Utils.findRequiredViewAsType(source, R.id.lgsurface2, "field 'lgsurface2'", LgPlayGlView.class);
  }

  /**
   * A second call throws because target is already null; after unbind the activity's view fields
   * are null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icBack = null;
    target.ic3d = null;
    target.icTakephoto = null;
    target.icTakevideo = null;
    target.icFiles = null;
    target.rotation180 = null;
    target.menuoff = null;
    target.wifistates = null;
    target.menuLayout = null;
    target.tvRecordtime = null;
    target.lgsurface1 = null;
    target.lgsurface2 = null;

    this.target = null;
  }
}
