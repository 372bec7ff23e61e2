/*
 * Grid adapter over ScanImage entries whose getItem is typed as ScanImage. It decodes each
 * thumbnail from photoPath at a quarter size each time a cell is drawn.
 */
package com.lorromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorromex.mode.ScanImage;

/**
 * The card's pictures, shown from their local copies.
 */
public class SdCardAdapter extends ThumbnailAdapter<ScanImage> {
    public SdCardAdapter(Context context) {
        super(context);
    }

    public void addFiles(ScanImage file) {
        add(file);
    }

    @Override
    public ScanImage getItem(int position) {
        return items.get(position);
    }

    @Override
    protected Bitmap thumbnail(ScanImage item) {
        return decode(item.getPhotoPath());
    }
}
