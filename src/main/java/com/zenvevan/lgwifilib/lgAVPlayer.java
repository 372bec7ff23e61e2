/*
 * Wraps a native media player from the lgAVPlayer library, which is loaded once at class
 * initialisation, with failures only logged. Playback control is native. The private callbacks,
 * which nothing in this Java code calls, forward each frame to the registered LgPlayInterface
 * together with the native width and height, and turn state 3 into playEnd.
 */
package com.zenvevan.lgwifilib;

import android.util.Log;

import com.zenvevan.lginterface.LgPlayInterface;

public class lgAVPlayer {
    public native void SeekTimeMs(double time); // 跳转
    public native void ContinuePlay(); // 继续播放
    public native void PausePlay(); // 暂停播放
    public native void StopPlay(); // 停止播放
    public native int StartPlay(int Channel,String Source); // 开始播放
    public native long GetDurTimeMs(); // 总时长ms
    public native long GetCurTimeMs(); // 当前时间戳ms
    public native int PlayState(); // 播放状态
    public native int GetHeight(); // 用于回调
    public native int GetWidth(); // 用于回调

    public byte Volume = 100; // 音量

	private void lgCallbacAVPlayerStream(byte[] FrameBuf){
        if(lgPlayInterface != null){
            // Width and height are queried from native code on each frame.
            lgPlayInterface.playYua(FrameBuf,GetWidth(),GetHeight());
        }
    }

    private void lgCallbacAVPlayerSate(int State){
        if(lgPlayInterface != null){
            // Only state 3 calls playEnd; every state is logged whether or not an interface is
            // set.
            if(State == 3) lgPlayInterface.playEnd();
        }
        Log.i("ddd","AVPlayerSate: "+State
                +"   W:"+GetWidth()+"   H:"+GetHeight()
                +"  Time:"+GetCurTimeMs()+"   dur:"+GetDurTimeMs()+"   Volume:"+Volume);
    }

    static {
        try {
            System.loadLibrary("lgAVPlayer");
        } catch (UnsatisfiedLinkError e) {
            Log.e("lgError", "Can not load lgAVPlayer.so");
        }
    }

    public LgPlayInterface lgPlayInterface = null;
    public void registerLgPlay(LgPlayInterface lgPlayInterface){
        this.lgPlayInterface = lgPlayInterface;
    }
}
