package com.lorromex.activity;

import android.os.Bundle;

import com.lorromex.R;
import com.zenvevan.lginterface.LgPlayInterface;
import com.zenvevan.lgwifilib.lgAVPlayer;
import com.zenvevan.lgwifilib.lgFrameInFo;
import com.zenvevan.lgwifiutils.LgPlayGlView;

/**
 * Plays the video file at uri with the SDK's file player and closes when it ends.
 */
public class MyVideoPlayer extends BaseActivity implements LgPlayInterface {
    /**
     * Set by the video screens before they start this one.
     */
    public static String uri;
    private LgPlayGlView playView;
    private lgAVPlayer avPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        playView = findViewById(R.id.lgplayview);
        avPlayer = new lgAVPlayer();
        avPlayer.registerLgPlay(this);
        avPlayer.StartPlay(0, uri);
    }

    @Override
    public void playYua(byte[] YuaData, int width, int height) {
        playView.DrawFrame(YuaData, width, height);
    }

    @Override
    public void playYua(lgFrameInFo FrameInFo, byte[] YuaData) {
    }

    /**
     * Comes on the player's thread; the screen closes on the main thread.
     */
    @Override
    public void playEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        avPlayer.StopPlay();
        super.onDestroy();
    }
}
