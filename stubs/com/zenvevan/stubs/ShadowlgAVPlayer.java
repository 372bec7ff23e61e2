/*
 * Replaces lgAVPlayer's play methods in Robolectric tests. StartPlay opens the file with JCodec. A
 * daemon thread then decodes each frame, sleeps until that frame's timestamp is due and passes it
 * as I420 to the player's private stream callback. When the frames run out or a read fails, it
 * reports state 3, unless StopPlay or reset has set stopped first.
 */
package com.zenvevan.stubs;

import com.zenvevan.lgwifilib.lgAVPlayer;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's native file player (liblgAVPlayer), which can't be had here: a
 * Robolectric shadow of lgAVPlayer. StartPlay decodes the file with JCodec on its own thread and
 * hands each frame, I420, to lgAVPlayer's private callbacks at the file's pace; state 3 ends it.
 */
@Implements(value = lgAVPlayer.class, isInAndroidSdk = false)
public class ShadowlgAVPlayer {
    private static final List<ShadowlgAVPlayer> players = new ArrayList<>();

    @RealObject
    private lgAVPlayer player;
    private volatile boolean stopped;
    private volatile int width, height;
    private volatile long currentMs, durationMs;

    /** Called after each test, as ShadowLogicWiFi.reset is. */
    @Resetter
    public static void reset() {
        synchronized (players) {
            for (ShadowlgAVPlayer shadow : players) shadow.stopped = true;
            players.clear();
        }
    }

    /** 0 when playing starts; -1 and state 3 at once for a file that can't be read. */
    @Implementation
    protected int StartPlay(int channel, String source) {
        final SeekableByteChannel file;
        final FrameGrab grab;
        try {
            file = NIOUtils.readableChannel(new File(source));
            grab = FrameGrab.createFrameGrab(file);
            durationMs = (long) (grab.getVideoTrack().getMeta().getTotalDuration() * 1000);
        } catch (Exception e) {
            state(3);
            return -1;
        }
        synchronized (players) {
            players.add(this);
        }
        Thread thread = new Thread(() -> {
            long start = System.currentTimeMillis();
            try (SeekableByteChannel open = file) {
                PictureWithMetadata frame;
                while (!stopped && (frame = grab.getNativeFrameWithMetadata()) != null) {
                    currentMs = (long) (frame.getTimestamp() * 1000);
                    long wait = start + currentMs - System.currentTimeMillis();
                    if (wait > 0) Thread.sleep(wait);
                    width = frame.getPicture().getCroppedWidth();
                    height = frame.getPicture().getCroppedHeight();
                    ReflectionHelpers.callInstanceMethod(player, "lgCallbacAVPlayerStream",
                            ClassParameter.from(byte[].class, Frames.toI420(frame.getPicture())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!stopped) state(3);
        }, "lgAVPlayer stand-in");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    private void state(int state) {
        ReflectionHelpers.callInstanceMethod(player, "lgCallbacAVPlayerSate", ClassParameter.from(int.class, state));
    }

    @Implementation
    protected void StopPlay() {
        stopped = true;
    }

    @Implementation
    protected int GetWidth() {
        return width;
    }

    @Implementation
    protected int GetHeight() {
        return height;
    }

    @Implementation
    protected long GetCurTimeMs() {
        return currentMs;
    }

    @Implementation
    protected long GetDurTimeMs() {
        return durationMs;
    }
}
