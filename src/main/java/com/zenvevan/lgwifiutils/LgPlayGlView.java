package com.zenvevan.lgwifiutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the I420 frames of the camera or of the file player, scaled to the view. DrawFrame runs on
 * the SDK's thread, so the picture reaches the screen through postInvalidate.
 */
public class LgPlayGlView extends View {
    /**
     * Set with photo(path), in either order: the next frame is written to the path as a JPEG, then
     * both are cleared.
     */
    public volatile boolean isTakePicture = false;
    private volatile String photoPath;
    private volatile Bitmap frameBitmap;
    private final Rect frameRect = new Rect();

    public LgPlayGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void photo(String path) {
        photoPath = path;
    }

    /**
     * The frame is I420: the Y plane, then U, then V at half width and height.
     */
    public void DrawFrame(byte[] frame, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int uBase = width * height;
        int vBase = uBase + chromaWidth * ((height + 1) / 2);
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * chromaWidth + x / 2;
                int luma = frame[y * width + x] & 0xff;
                int u = (frame[uBase + c] & 0xff) - 128;
                int v = (frame[vBase + c] & 0xff) - 128;
                int r = clamp(luma + ((1436 * v) >> 10));
                int g = clamp(luma - ((352 * u + 731 * v) >> 10));
                int b = clamp(luma + ((1815 * u) >> 10));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        String path = photoPath;
        if (isTakePicture && path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e("LgPlayGlView", "photo: " + path, e);
            }
            photoPath = null;
            isTakePicture = false;
        }
        frameBitmap = bitmap;
        postInvalidate();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = frameBitmap;
        if (bitmap != null) {
            frameRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, frameRect, null);
        }
    }
}
