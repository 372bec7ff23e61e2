/*
 * Checks the Files screen and the phone's photo and video lists. Files are first written into the
 * app's snapshot and record folders with given timestamps; the screens are then opened through the
 * Files tiles, and their adapters, started intents, toasts and deletions are checked. Lists fill
 * asynchronously, so counts are awaited before items are read. The helpers files, next, tap,
 * confirm, jpeg and mp4 come from the Phone base class.
 */
package com.lorromex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.lorromex.Phone;
import com.lorromex.R;
import com.lorromex.adapter.PhotoAdapter;
import com.lorromex.adapter.VideoAdapter;
import com.lorromex.mode.LoadVideo;
import com.lorromex.utils.FileManageSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The Files screen and the phone's photos and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneFilesTest extends Phone {
    /**
     * Both folders come from FileManageSys paths, and tests write files there before opening any
     * screen.
     */
    private final File photos = new File(FileManageSys.get_snapshot_path());
    private final File records = new File(FileManageSys.get_record_path());

    @Test
    public void filesScreenShowsTheLinkAndOpensEachList() throws Exception {
        ViewActivity view = (ViewActivity) launch().get();
        FilesActivity unlinked = files(view);
        // A Files screen opened before the link shows the _nor icon and one opened after shows
        // _pre, so a new Files screen is opened after waiting for the link.
        assertTrue(shows(unlinked.wifistates, R.drawable.ic_wifistates_nor));
        waitFor("the link", () -> view.lgsurface1.getVisibility() == View.VISIBLE);
        FilesActivity files = files(view);
        assertTrue(shows(files.wifistates, R.drawable.ic_wifistates_pre));
        View[] tiles = {files.pPhoto, files.pVideo, files.tfPhoto, files.tfVideo};
        Class<?>[] screens = {PhotoActivity.class, VideoActivity.class, TFPhotoActivity.class, TFVideoActivity.class};
        // Each tile must start its own screen, matched by class name in order: phone photos, phone
        // videos, card photos, card videos.
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            assertEquals(screens[i].getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        }
        files.icBack.performClick();
        assertTrue(files.isFinishing());
    }

    /**
     * Opens phone photos through the Files tile and returns the PhotoActivity that was started.
     */
    private PhotoActivity photoScreen() throws Exception {
        FilesActivity files = files((ViewActivity) launch().get());
        files.pPhoto.performClick();
        return next(files, PhotoActivity.class);
    }

    @Test
    public void phonePhotosNewestFirstAndATapOpensAViewer() throws Exception {
        File older = jpeg(new File(photos, "older.jpg"), 1_000_000_000_000L);
        File newer = jpeg(new File(photos, "newer.jpg"), 1_100_000_000_000L);
        // Only .jpg files are listed, so other.png is left out although it is newest; the rest
        // come newest first, newer before older.
        jpeg(new File(photos, "other.png"), 1_200_000_000_000L);
        PhotoActivity screen = photoScreen();
        PhotoAdapter adapter = (PhotoAdapter) screen.gridview.getAdapter();
        waitFor("the pictures", () -> adapter.getCount() == 2);
        assertEquals(newer.getPath(), adapter.getItem(0));
        assertEquals(older.getPath(), adapter.getItem(1));
        tap(screen.gridview, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("file://" + newer.getPath(), viewer.getData().toString());
        assertEquals("image/*", viewer.getType());
    }

    @Test
    public void phonePhotosKeptAsSmallThumbnails() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(photos, "full.jpg"))) {
            // A full 1920x1080 JPEG is written directly, not through the jpeg helper.
            Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoAdapter adapter = (PhotoAdapter) photoScreen().gridview.getAdapter();
        waitFor("the picture", () -> adapter.getCount() == 1);
        Bitmap thumbnail = adapter.getItemL(0).getBitmap();
        // The thumbnail is scaled to 240 wide keeping the ratio: 1080 * 240 / 1920 = 135 high.
        assertEquals(240, thumbnail.getWidth());
        assertEquals(135, thumbnail.getHeight());
    }

    @Test
    public void noPhonePhotosDisablesSelectAndDelete() throws Exception {
        PhotoActivity screen = photoScreen();
        // An empty folder gives the No Picture toast, and selector and delete must then be
        // disabled.
        waitFor("No Picture", () -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.selector.isEnabled());
        assertFalse(screen.delete.isEnabled());
    }

    @Test
    public void deletePhonePhotosMarkedAndConfirmed() throws Exception {
        File first = jpeg(new File(photos, "first.jpg"), 1_000_000_000_000L);
        File second = jpeg(new File(photos, "second.jpg"), 1_100_000_000_000L);
        PhotoActivity screen = photoScreen();
        GridView grid = screen.gridview;
        waitFor("the pictures", () -> grid.getAdapter().getCount() == 2);
        // The selector switches on marking; each tap then toggles a tile's mark, shown by the
        // holder's image2.
        screen.selector.performClick();
        tap(grid, 0);
        assertEquals(View.VISIBLE, ((PhotoAdapter.ViewHolder) grid.getChildAt(0).getTag()).image2.getVisibility());
        tap(grid, 0);
        assertEquals(View.GONE, ((PhotoAdapter.ViewHolder) grid.getChildAt(0).getTag()).image2.getVisibility());
        screen.delete.performClick();
        // Delete with nothing marked only shows Select Picture.
        assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
        // Item 0 is second.jpg, the newer file, so it is the one marked.
        tap(grid, 0);
        screen.delete.performClick();
        // Cancelling the dialog keeps the file; the confirm below deletes only the marked one.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(second.exists());
        screen.delete.performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(first.getPath(), grid.getAdapter().getItem(0));
    }

    /**
     * Opens phone videos through the Files tile and returns the VideoActivity that was started.
     */
    private VideoActivity videoScreen() throws Exception {
        FilesActivity files = files((ViewActivity) launch().get());
        files.pVideo.performClick();
        return next(files, VideoActivity.class);
    }

    @Test
    public void phoneVideosPairedWithThumbnailsNewestFirstAndATapPlays() throws Exception {
        File older = mp4(new File(records, "older.mp4"), 3);
        older.setLastModified(1_000_000_000_000L);
        File thumbnail = jpeg(new File(records, "older.jpg"), 1_000_000_000_000L);
        File newer = new File(records, "newer.mov");
        newer.createNewFile();
        newer.setLastModified(1_100_000_000_000L);
        // older.mp4 has the thumbnail older.jpg, newer.mov has none, and notes.txt is not a video,
        // so two entries are expected.
        new File(records, "notes.txt").createNewFile();
        VideoActivity screen = videoScreen();
        VideoAdapter adapter = (VideoAdapter) screen.gridview.getAdapter();
        waitFor("the videos", () -> adapter.getCount() == 2);
        LoadVideo first = adapter.getItemL(0), second = adapter.getItemL(1);
        // Without a thumbnail, the entry's name is the video path and its bitmap is null.
        assertEquals(newer.getPath(), first.getFileName());
        assertEquals(null, first.getBitmap());
        // With a thumbnail, the entry's name is the .jpg path, yet the tap below plays older.mp4.
        assertEquals(thumbnail.getPath(), second.getFileName());
        tap(screen.gridview, 1);
        // The tap sets MyVideoPlayer.uri to the video path before the player starts.
        assertEquals(older.getPath(), MyVideoPlayer.uri);
        MyVideoPlayer player = next(screen, MyVideoPlayer.class);
        waitFor("the end of the video", player::isFinishing);
    }

    @Test
    public void noPhoneVideos() throws Exception {
        VideoActivity screen = videoScreen();
        // An empty record folder gives the No Video toast and a disabled selector.
        waitFor("No Video", () -> "No Video".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.selector.isEnabled());
    }

    @Test
    public void deletePhoneVideosWithTheirThumbnails() throws Exception {
        File video = new File(records, "clip.mp4");
        video.createNewFile();
        // The thumbnail takes the video's timestamp so the two pair up.
        File thumbnail = jpeg(new File(records, "clip.jpg"), video.lastModified());
        File other = new File(records, "other.avi");
        other.createNewFile();
        VideoActivity screen = videoScreen();
        waitFor("the videos", () -> screen.gridview.getAdapter().getCount() == 2);
        // The two videos are made at nearly the same moment, so their order is not relied on; the
        // clip's index is found by its thumbnail name.
        int clip = ((VideoAdapter) screen.gridview.getAdapter()).getItemL(0).getFileName().equals(thumbnail.getPath()) ? 0 : 1;
        screen.selector.performClick();
        tap(screen.gridview, clip);
        screen.delete.performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        // Deleting a video also removes its thumbnail, while the unmarked other.avi stays.
        assertFalse(video.exists());
        assertFalse(thumbnail.exists());
        assertTrue(other.exists());
        assertEquals(1, screen.gridview.getAdapter().getCount());
    }
}
