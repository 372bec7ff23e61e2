/*
 * Receives decoded frame bytes, sized by width and height or by frame info, plus a playback-end
 * signal.
 */
package com.zenvevan.lginterface;

import com.zenvevan.lgwifilib.lgFrameInFo;

public interface LgPlayInterface {
    public void playYua(byte[] YuaData, int width, int height);
    public void playYua(lgFrameInFo FrameInFo,  byte[] YuaData);
    public void playEnd();
}
