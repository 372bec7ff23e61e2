/*
 * ButterKnife view binding for TFPhotoActivity: the constructor looks up each required view by id
 * in the source view and stores it in the matching field of the target, and unbind sets those
 * fields back to null.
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

public class TFPhotoActivity_ViewBinding<T extends TFPhotoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TFPhotoActivity_ViewBinding(T target, View source) {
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
        // Unbinding twice is an error, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.icBack = null;
        target.delete = null;
        target.selector = null;
        target.gridview = null;

        this.target = null;
    }
}
