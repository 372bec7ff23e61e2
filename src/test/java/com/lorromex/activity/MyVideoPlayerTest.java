/*
 * Plays a clip in MyVideoPlayer, which takes its file from the static MyVideoPlayer.uri set before
 * the activity is built. It checks that the player draws the clip's frames and finishes at the
 * end, or at once when the file cannot be read.
 */
package com.lorromex.activity;

import static org.junit.Assert.assertTrue;

import com.lorromex.Phone;
import com.lorromex.R;
import com.zenvevan.lgwifiutils.LgPlayGlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The video player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyVideoPlayerTest extends Phone {
    @Test
    public void playerShowsTheFramesThenCloses() throws Exception {
        // uri is static and must be set before buildActivity for setup to see it.
        MyVideoPlayer.uri = mp4(new File(folder.getRoot(), "red.mp4"), 10).getPath();
        MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class).setup().get();
        LgPlayGlView view = player.findViewById(R.id.lgplayview);
        // The centre pixel is awaited as red (0xff0000), the colour of the generated clip.
        waitFor("a red frame", () -> near(pixel(view, view.getWidth() / 2, view.getHeight() / 2), 0xff0000));
        // The player is expected to close itself when the clip ends, with no user action.
        waitFor("the end", player::isFinishing);
    }

    @Test
    public void aFileThatCannotBeReadClosesAtOnce() throws Exception {
        MyVideoPlayer.uri = new File(folder.getRoot(), "missing.mp4").getPath();
        MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class).setup().get();
        // The file is never created, so setup itself must already have finished the activity.
        assertTrue(player.isFinishing());
    }
}
