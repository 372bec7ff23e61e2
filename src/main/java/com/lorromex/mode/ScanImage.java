package com.lorromex.mode;

import android.graphics.Bitmap;

/**
 * A file of the camera's SD card as the card screens show it: the local copy or thumbnail at
 * photoPath, the name on the card, and how far it is loaded. The callers give no bitmap: the grid
 * decodes the thumbnail from photoPath.
 */
public class ScanImage {
    private String photoPath;
    private String fileName;
    private int loadmode;
    private int percent;

    public ScanImage(String photoPath, Bitmap bitmap, String fileName, int loadmode, int percent) {
        this.photoPath = photoPath;
        this.fileName = fileName;
        this.loadmode = loadmode;
        this.percent = percent;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilename(String fileName) {
        this.fileName = fileName;
    }

    public void setLoadmode(int loadmode) {
        this.loadmode = loadmode;
    }
}
