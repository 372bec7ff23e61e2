/*
 * Grid adapter over LoadImage items that draws each item's stored bitmap. Its getItem returns the
 * file name rather than the item; getItemL gives the item itself.
 */
package com.lorromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorromex.mode.LoadImage;

/**
 * The phone's pictures. An item is its file's path.
 */
public class PhotoAdapter extends ThumbnailAdapter<LoadImage> {
    public PhotoAdapter(Context context) {
        super(context);
    }

    public void addPhoto(LoadImage image) {
        add(image);
    }

    @Override
    public String getItem(int position) {
        return items.get(position).getFileName();
    }

    @Override
    protected Bitmap thumbnail(LoadImage item) {
        return item.getBitmap();
    }
}
