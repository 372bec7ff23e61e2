package com.zenvevan.lgwifilib;

/**
 * One frame of the live stream as LogicWiFi hands it on: StreamFormat 0 is an I420 picture of
 * Width x Height.
 */
public class lgFrameInFo {
    public int StreamFormat;
    public int Width;
    public int Height;
}
