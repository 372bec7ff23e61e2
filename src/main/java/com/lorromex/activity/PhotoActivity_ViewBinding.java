/*
 * Binds PhotoActivity's selector, delete, back and grid fields from the given view in the
 * constructor, and unbind nulls them and then its own target. Each binding may be unbound only
 * once: a second unbind finds target null and throws.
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

/**
 * Binds the four views of PhotoActivity by id and clears them again on unbind.
 */
public class PhotoActivity_ViewBinding<T extends PhotoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is of another type, and the
    // quoted text names the field in that error.
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.ic_back = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'ic_back'", ImageView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selector = null;
    target.delete = null;
    target.ic_back = null;
    target.gridview = null;

    this.target = null;
  }
}
