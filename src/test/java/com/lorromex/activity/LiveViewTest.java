/*
 * Drives the live-view screen under Robolectric in landscape with native graphics, checking it
 * against the frames, link status and files that the LogicWiFi shadow produces. Each test launches
 * or links the screen through the Phone base class, acts on its views, then polls with waitFor
 * until frames, icons, toasts or files show the expected result. Board replies arrive on another
 * thread, so most outcomes are awaited rather than asserted at once. Pixel checks use the shadow's
 * test picture: white in the top-left bar and 0x102060 in the lower half, so a turned picture
 * shows dark blue where white was.
 */
package com.lorromex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorromex.Phone;
import com.lorromex.R;
import com.lorromex.utils.FileManageSys;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.stubs.ShadowLogicWiFi;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The live view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends Phone {
    @Test
    public void startSizesFoldersStreamAndControl() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.launch().get();
        // The landscape 470 by 320 screen reaches MyAppliction's static width and height;
        // MyApplictionTest expects the same values in portrait, so width is taken as the longer
        // side.
        assertEquals(470, MyAppliction.width);
        assertEquals(320, MyAppliction.height);
        // Launching must create both folders, since later tests call list() on them, and
        // File.list() gives null for a folder that does not exist.
        assertTrue(new File(FileManageSys.get_snapshot_path()).isDirectory());
        assertTrue(new File(FileManageSys.get_record_path()).isDirectory());
        LogicWiFi wifi = LogicWiFi.getInstance();
        // IsConnect returns a char compared with 1. In the shadow, privilege is granted only when
        // AutoGetPriv is set as the link comes up, 300 ms after StartPlay.
        Phone.waitFor("link and control", () -> wifi.IsConnect() == 1 && wifi.IsCtrlPrivilege());
        // Pixel (5,5) falls in the first colour bar, white in an unturned picture. near is used
        // rather than equality because the frame goes through I420 and scaling.
        Phone.waitFor("a frame", () -> near(pixel(activity.lgsurface1, 5, 5), 0xffffff));
    }

    @Test
    public void linkStatusShowsOnTheIconAndSurface() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.launch().get();
        // The shadow reports status 1 only 300 ms after StartPlay, so right after launch the
        // surface must still be invisible.
        assertEquals(View.INVISIBLE, activity.lgsurface1.getVisibility());
        Phone.waitFor("the link", () -> activity.lgsurface1.getVisibility() == View.VISIBLE);
        assertTrue(Phone.shows(activity.wifistates, R.drawable.ic_wifi));
        // dropLink runs on the board thread and reports status 2 later, so the icon change is
        // awaited.
        ShadowLogicWiFi.dropLink();
        Phone.waitFor("the link down", () -> Phone.shows(activity.wifistates, R.drawable.ic_wifi_nor));
    }

    @Test
    public void framesOnBothSurfacesAndShutterIconsFollowTheCard() throws Exception {
        // The card is set up before linking, so the screen's first card query already sees it.
        File card = card();
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        // ic3d splits the view into two halves of 235 each, half the 470-wide screen.
        activity.ic3d.performClick();
        // Both halves must show the white top-left bar, and lgsurface2 near its bottom edge the
        // dark blue 0x102060 of the lower half.
        Phone.waitFor("frames on both halves", () -> activity.lgsurface2.getWidth() == 235
                && near(pixel(activity.lgsurface1, 2, 2), 0xffffff) && near(pixel(activity.lgsurface2, 2, 2), 0xffffff)
                && near(pixel(activity.lgsurface2, 2, activity.lgsurface2.getHeight() - 2), 0x102060));
        Phone.waitFor("card icons", () -> Phone.shows(activity.icTakephoto, R.drawable.selector_tf_takephoto)
                && Phone.shows(activity.icTakevideo, R.drawable.ic_tf_vid));
        // In the shadow, SdOnLine needs an existing card directory. Once the folder is deleted,
        // the screen is expected to notice by itself and switch back to the phone icons.
        assertTrue(card.delete());
        Phone.waitFor("phone icons", () -> Phone.shows(activity.icTakephoto, R.drawable.selector_takephoto)
                && Phone.shows(activity.icTakevideo, R.drawable.ic_takevideo));
    }

    @Test
    public void splitViewOnlyWhileLinked() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        activity.ic3d.performClick();
        assertEquals(View.VISIBLE, activity.lgsurface2.getVisibility());
        // Split mode gives each surface an explicit 235-pixel width; leaving it restores
        // MATCH_PARENT on lgsurface1.
        assertEquals(235, activity.lgsurface1.getLayoutParams().width);
        assertEquals(235, activity.lgsurface2.getLayoutParams().width);
        activity.ic3d.performClick();
        assertEquals(View.GONE, activity.lgsurface2.getVisibility());
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, activity.lgsurface1.getLayoutParams().width);
        ShadowLogicWiFi.dropLink();
        Phone.waitFor("the link down", () -> LogicWiFi.getInstance().IsConnect() == 0);
        // With the link down, ic3d is expected to do nothing, so the second surface stays GONE.
        activity.ic3d.performClick();
        assertEquals(View.GONE, activity.lgsurface2.getVisibility());
    }

    @Test
    public void snapshotGoesToTheCardWhenOneIsIn() throws Exception {
        File card = card();
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        Phone.runFor(300);
        activity.icTakephoto.performClick();
        // The toast text shows which target the screen chose for the snapshot.
        assertEquals("snapshot to SDCard", ShadowToast.getTextOfLatestToast());
        // Card snapshots are written on the board thread, named by a timestamp plus .jpg, so only
        // the count and the extension are checked.
        Phone.waitFor("a picture on the card", () -> card.list().length == 1 && card.list()[0].endsWith(".jpg"));
        // A card snapshot must leave nothing in the phone's snapshot folder.
        assertEquals(0, new File(FileManageSys.get_snapshot_path()).list().length);
    }

    @Test
    public void snapshotGoesToThePhoneWithoutCardAndNeedsTheLink() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        File photos = new File(FileManageSys.get_snapshot_path());
        activity.icTakephoto.performClick();
        assertEquals("snapshot to phone", ShadowToast.getTextOfLatestToast());
        // Waiting also for isTakePicture to clear ensures the surface has finished with the
        // picture before the file is decoded.
        Phone.waitFor("the snapshot", () -> photos.list().length == 1 && !activity.lgsurface1.isTakePicture);
        Bitmap photo = BitmapFactory.decodeFile(photos.listFiles()[0].getPath());
        // The saved picture keeps the stream's 320-pixel WIDTH, not the 470-wide surface size.
        assertEquals(ShadowLogicWiFi.WIDTH, photo.getWidth());
        ShadowLogicWiFi.dropLink();
        Phone.waitFor("the link down", () -> LogicWiFi.getInstance().IsConnect() == 0);
        // Clearing the toasts first means the null below proves that no new toast appeared.
        ShadowToast.reset();
        activity.icTakephoto.performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneRecordingCountsStopsAndLeavesVideoAndThumbnail() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        File records = new File(FileManageSys.get_record_path());
        activity.icTakevideo.performClick();
        // The timer shows while recording and is awaited at 00:02, so it counts in mm:ss.
        assertEquals(View.VISIBLE, activity.tvRecordtime.getVisibility());
        Phone.waitFor("two seconds counted", () -> "00:02".equals(activity.tvRecordtime.getText().toString()));
        activity.icTakevideo.performClick();
        assertEquals("00:00", activity.tvRecordtime.getText().toString());
        assertEquals(View.GONE, activity.tvRecordtime.getVisibility());
        String[] names = records.list();
        // Sorting puts the .jpg before the .mp4 of the same base name; the next two asserts rely
        // on that order.
        java.util.Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].endsWith(".jpg") && names[1].endsWith(".mp4"));
        assertEquals(names[0].replace(".jpg", ""), names[1].replace(".mp4", ""));
        // JCodec must read a frame back, which shows the MP4 was finished and not merely created.
        assertNotNull(FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(records, names[1]))).getNativeFrame());
    }

    @Test
    public void cardRecordingStartsAndStopsOnTheCard() throws Exception {
        File card = card();
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        activity.icTakevideo.performClick();
        // SdRecing is true in the shadow only while a card recorder is open, so this proves the
        // tap went to the card rather than the phone.
        assertTrue(LogicWiFi.getInstance().SdRecing());
        Phone.runFor(500);
        activity.icTakevideo.performClick();
        assertFalse(LogicWiFi.getInstance().SdRecing());
        // A card recording is the shadow's timestamped .mov file, and nothing is recorded on the
        // phone.
        assertTrue(card.list()[0].endsWith(".mov"));
        assertEquals(0, new File(FileManageSys.get_record_path()).list().length);
    }

    @Test
    public void leavingTheScreenStopsAPhoneRecording() throws Exception {
        ActivityController<? extends android.app.Activity> controller = Phone.linked();
        ((ViewActivity) controller.get()).icTakevideo.performClick();
        // RecordState 1 means the phone recorder is open.
        assertEquals(1, LogicWiFi.getInstance().RecordState());
        // Pausing alone, with no stop or destroy, must close the phone recording.
        controller.pause();
        assertEquals(0, LogicWiFi.getInstance().RecordState());
    }

    @Test
    public void turnSendsTheMirrorKeyAndTheReplyReachesCallbackParameters() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.linked().get();
        // A frame is awaited first so that the turn is seen as a change, not as the first picture.
        Phone.waitFor("a frame", () -> near(pixel(activity.lgsurface1, 5, 5), 0xffffff));
        // The shadow flips its turned flag when SetParameters carries the mirror key, and later
        // frames are drawn rotated by 180 degrees, so (5,5) then shows the dark lower half.
        activity.rotation180.performClick();
        Phone.waitFor("the picture turned", () -> near(pixel(activity.lgsurface1, 5, 5), 0x102060));
        // The reply comes back through lgCallbackParameters on the board thread; only the exact
        // log text under this tag is checked.
        assertTrue(ShadowLog.getLogsForTag("123456").stream().anyMatch(log -> log.msg.equals("CallbackParameters: 6")));
    }

    @Test
    public void menuSlidesUpAndATouchBringsItBack() throws Exception {
        ViewActivity activity = (ViewActivity) Phone.launch().get();
        activity.menuoff.performClick();
        Phone.runFor(800);
        // After 800 ms the slide must be complete, leaving the menu translated 160 pixels up.
        assertEquals(-160f, activity.menuLayout.getTranslationY(), 0.01);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (200,200), with no UP, is enough to bring the menu back to
        // translation 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        Phone.runFor(800);
        assertEquals(0f, activity.menuLayout.getTranslationY(), 0.01);
    }

    @Test
    public void wakeLockFromCreateToDestroyAndScreenAnimations() throws Exception {
        ActivityController<? extends android.app.Activity> controller = Phone.launch();
        // The most recent wake lock is taken to be the screen's, and it must already be held after
        // launch.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Launch uses anim_ente as the enter transition, while a restart after stop uses
        // back_ente.
        assertEquals(R.anim.anim_ente, shadowOf(controller.get()).getPendingTransitionEnterAnimationResourceId());
        controller.pause().stop().restart();
        assertEquals(R.anim.back_ente, shadowOf(controller.get()).getPendingTransitionEnterAnimationResourceId());
        controller.start().resume().pause().stop().destroy();
        // The lock must be released by the end of the full pause, stop and destroy sequence.
        assertFalse(lock.isHeld());
    }
}
