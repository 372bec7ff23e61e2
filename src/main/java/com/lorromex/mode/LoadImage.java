package com.lorromex.mode;

import android.graphics.Bitmap;

/**
 * A picture on the phone: its file and its thumbnail.
 */
public class LoadImage {
    private String fileName;
    private Bitmap bitmap;

    public LoadImage(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
