package com.lorromex.mode;

import android.graphics.Bitmap;

/**
 * A video on the phone: its thumbnail's file and picture, or the video's own path and no picture
 * when it has no thumbnail.
 */
public class LoadVideo extends LoadImage {
    public LoadVideo(String fileName, Bitmap bitmap) {
        super(fileName, bitmap);
    }
}
