package com.zenvevan.stubs;

import android.graphics.Bitmap;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in for the camera's SDK (see README): turns JCodec's pictures into the I420
 * frames and JPEG files that the SDK hands on. JCodec keeps each sample as value - 128.
 */
final class Frames {
    private Frames() {
    }

    /** The picture as I420: the Y plane, then U, then V at half width and height. */
    static byte[] toI420(Picture picture) {
        Picture yuv = picture;
        if (picture.getColor() != ColorSpace.YUV420J && picture.getColor() != ColorSpace.YUV420) {
            yuv = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.YUV420J);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.YUV420J).transform(picture, yuv);
        }
        int width = picture.getCroppedWidth(), height = picture.getCroppedHeight();
        int chromaWidth = (width + 1) / 2, chromaHeight = (height + 1) / 2;
        byte[] i420 = new byte[width * height + 2 * chromaWidth * chromaHeight];
        int at = 0;
        for (int plane = 0; plane < 3; plane++) {
            byte[] data = yuv.getPlaneData(plane);
            int stride = yuv.getPlaneWidth(plane);
            int rowWidth = plane == 0 ? width : chromaWidth;
            int rows = plane == 0 ? height : chromaHeight;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < rowWidth; x++) {
                    i420[at++] = (byte) (data[y * stride + x] + 128);
                }
            }
        }
        return i420;
    }

    /** The picture, in any colour space, written to the file as a JPEG. */
    static void writeJpeg(Picture picture, File file) throws IOException {
        Picture rgb = picture;
        if (picture.getColor() != ColorSpace.RGB) {
            rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        }
        int width = picture.getCroppedWidth(), height = picture.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = (y * rgb.getWidth() + x) * 3;
                argb[y * width + x] = 0xff000000 | ((data[at] + 128) << 16) | ((data[at + 1] + 128) << 8) | (data[at + 2] + 128);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
