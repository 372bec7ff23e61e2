package com.lorromex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.GridView;

import com.lorromex.Phone;
import com.lorromex.R;
import com.lorromex.adapter.SdCardAdapter;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/** The card's photos and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardFilesTest extends Phone {
    /**
     * The same singleton the app uses, so its download-path fields name the folders the screens
     * copy into.
     */
    private final LogicWiFi wifi = LogicWiFi.getInstance();

    /** The screen opened by the tile, once the card's list is loaded: the Refreshing bar gone. */
    private <T extends android.app.Activity> T cardScreen(int tile, Class<T> type, int items) throws Exception {
        // linked() waits for the link and control privilege, so the card screen can ask for the
        // list as soon as it opens.
        FilesActivity files = files((ViewActivity) linked().get());
        files.findViewById(tile).performClick();
        T screen = next(files, type);
        waitFor("the Refreshing bar", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog refreshing = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The bar's maximum is the card's item count; the later check that the progress equals it
        // shows that every item was counted.
        assertEquals(items, refreshing.getMax());
        SdCardAdapter adapter = (SdCardAdapter) ((GridView) screen.findViewById(R.id.gridview)).getAdapter();
        // Both conditions are needed: the adapter can hold every item while the bar is still
        // closing.
        waitFor("the card's files", () -> adapter.getCount() == items && !refreshing.isShowing());
        assertEquals(items, refreshing.getProgress());
        return screen;
    }

    private static List<String> names(File folder) {
        List<String> names = new ArrayList<>();
        for (String name : folder.list()) names.add(name);
        // Sorting with null uses natural order, so comparisons do not depend on the order
        // File.list returns.
        names.sort(null);
        return names;
    }

    private static SdCardAdapter adapter(android.app.Activity screen) {
        return (SdCardAdapter) ((GridView) screen.findViewById(R.id.gridview)).getAdapter();
    }

    @Test
    public void cardPhotosDownloadedPageByPageThenShownAndATapOpensAViewer() throws Exception {
        File card = card();
        for (int i = 0; i < 9; i++) jpeg(new File(card, "p" + i + ".jpg"), 1_000_000_000_000L);
        // A video on the card that must not end up among the downloaded photos; it is removed from
        // the expected names below.
        new File(card, "r.mov").createNewFile();
        TFPhotoActivity screen = cardScreen(R.id.tf_photo, TFPhotoActivity.class, 9);
        List<String> pictures = names(card);
        pictures.remove("r.mov");
        assertEquals(pictures, names(new File(wifi.SdPhotoDlPath)));
        tap(screen.gridview, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets the local copy as a file URI, not the name on the card.
        assertEquals("file://" + adapter(screen).getItem(0).getPhotoPath(), viewer.getData().toString());
        assertEquals("image/*", viewer.getType());
    }

    @Test
    public void emptyCardSaysNoPictureAndNoVideo() throws Exception {
        card();
        FilesActivity files = files((ViewActivity) linked().get());
        files.tfPhoto.performClick();
        next(files, TFPhotoActivity.class);
        waitFor("No Picture", () -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
        files.tfVideo.performClick();
        next(files, TFVideoActivity.class);
        waitFor("No Video", () -> "No Video".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteCardPhotosOnTheCardAndHere() throws Exception {
        File card = card();
        for (int i = 0; i < 3; i++) jpeg(new File(card, "p" + i + ".jpg"), 1_000_000_000_000L);
        TFPhotoActivity screen = cardScreen(R.id.tf_photo, TFPhotoActivity.class, 3);
        String name = adapter(screen).getItem(0).getFileName();
        // The selector click comes first, so the tap marks position 0 instead of opening the
        // viewer as in the first test.
        screen.selector.performClick();
        tap(screen.gridview, 0);
        screen.delete.performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(card, name).exists());
        assertFalse(new File(wifi.SdPhotoDlPath, name).exists());
        // Two of the three pictures remain on the card and in the grid.
        assertEquals(2, card.list().length);
        assertEquals(2, adapter(screen).getCount());
    }

    @Test
    public void cardVideosShowThumbnailsAndATapDownloadsThenPlays() throws Exception {
        File card = card();
        mp4(new File(card, "a.mov"), 3);
        mp4(new File(card, "b.mov"), 3);
        TFVideoActivity screen = cardScreen(R.id.tf_video, TFVideoActivity.class, 2);
        // Each video's thumbnail is downloaded as the video's name plus ".jpg".
        assertEquals(Arrays.asList("a.mov.jpg", "b.mov.jpg"), names(new File(wifi.SdRecordDlPath)));
        // Dropping ".jpg" turns the thumbnail name "a.mov.jpg" back into the video name "a.mov".
        String video = adapter(screen).getItem(0).getFileName().replace(".jpg", "");
        tap(screen.gridview, 0);
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor("the player", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(wifi.SdRecordDlPath + video, MyVideoPlayer.uri);
        // Equal lengths show that the whole video was copied before playback.
        assertEquals(new File(card, video).length(), new File(MyVideoPlayer.uri).length());
        MyVideoPlayer player = next(screen, MyVideoPlayer.class);
        // MyVideoPlayer finishes itself when the player reports the end of the three frames.
        waitFor("the end of the video", player::isFinishing);
    }

    @Test
    public void aTapOnACardVideoAlreadyHerePlaysIt() throws Exception {
        File card = card();
        mp4(new File(card, "a.mov"), 3);
        TFVideoActivity screen = cardScreen(R.id.tf_video, TFVideoActivity.class, 1);
        // With the video already in the local folder, the tap starts the player directly and shows
        // no download dialog.
        Files.copy(new File(card, "a.mov").toPath(), new File(wifi.SdRecordDlPath, "a.mov").toPath());
        tap(screen.gridview, 0);
        assertEquals(MyVideoPlayer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(wifi.SdRecordDlPath + "a.mov", MyVideoPlayer.uri);
    }

    @Test
    public void deleteCardVideosWithTheirThumbnails() throws Exception {
        File card = card();
        mp4(new File(card, "a.mov"), 3);
        mp4(new File(card, "b.mov"), 3);
        TFVideoActivity screen = cardScreen(R.id.tf_video, TFVideoActivity.class, 2);
        String thumbnail = adapter(screen).getItem(0).getFileName();
        screen.selector.performClick();
        tap(screen.gridview, 0);
        screen.delete.performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        // The thumbnail name minus ".jpg" is the video on the card; both it and the local
        // thumbnail must be gone.
        assertFalse(new File(card, thumbnail.replace(".jpg", "")).exists());
        assertFalse(new File(wifi.SdRecordDlPath, thumbnail).exists());
        assertEquals(1, card.list().length);
        assertEquals(1, adapter(screen).getCount());
        screen.selector.performClick();
        // No position is marked after the delete, so delete shows "Select Picture" instead of a
        // confirm dialog.
        screen.delete.performClick();
        assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedCardScreenTakesNoMoreCallbacks() throws Exception {
        card();
        linked();
        for (Class<? extends Activity> type : Arrays.asList(TFPhotoActivity.class, TFVideoActivity.class)) {
            Robolectric.buildActivity(type).setup().destroy();
            // Destroying the screen must clear the SDK's card listener so later callbacks cannot
            // reach a closed screen.
            assertNull(ReflectionHelpers.getField(wifi, "sdcardFileNoteListener"));
        }
    }
}
