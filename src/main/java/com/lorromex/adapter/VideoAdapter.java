/*
 * Grid adapter over LoadVideo items that draws each item's stored bitmap. A null bitmap falls back
 * to the base class's placeholder.
 */
package com.lorromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorromex.mode.LoadVideo;

/**
 * The phone's videos, each shown by its thumbnail.
 */
public class VideoAdapter extends ThumbnailAdapter<LoadVideo> {
    public VideoAdapter(Context context) {
        super(context);
    }

    public void addPhoto(LoadVideo video) {
        add(video);
    }

    @Override
    protected Bitmap thumbnail(LoadVideo item) {
        return item.getBitmap();
    }
}
