package com.lorromex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorromex.activity.FilesActivity;
import com.lorromex.activity.ViewActivity;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.stubs.ShadowLogicWiFi;
import com.zenvevan.stubs.ShadowlgAVPlayer;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone's part in the tests: screens started as the app starts them, bounded waits on the
 * camera stand-in's thread while the main looper runs, and empty folders for each test.
 */
public abstract class Phone {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The SDK's folders outlive a test, as its singleton does: each test starts with them empty. */
    @Before
    public void emptyFolders() {
        LogicWiFi wifi = LogicWiFi.getInstance();
        for (String path : new String[]{wifi.CapturePhotoPath, wifi.LocalRecordPath, wifi.SdPhotoDlPath, wifi.SdRecordDlPath}) {
            File[] files = new File(path).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    /** No card, and the camera and the file player as new. */
    @After
    public void resetCamera() {
        System.clearProperty(ShadowLogicWiFi.SDCARD_PROPERTY);
        ShadowLogicWiFi.reset();
        ShadowlgAVPlayer.reset();
    }

    /** The launcher activity the manifest names, created, started and resumed. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The launcher, once the camera is linked and control granted. */
    public static ActivityController<? extends Activity> linked() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        LogicWiFi wifi = LogicWiFi.getInstance();
        waitFor("the link", () -> wifi.IsConnect() == 1 && wifi.IsCtrlPrivilege());
        return controller;
    }

    /** A new folder as the camera's SD card. */
    public File card() throws IOException {
        File card = folder.newFolder("card");
        System.setProperty(ShadowLogicWiFi.SDCARD_PROPERTY, card.getPath());
        return card;
    }

    /** The Files screen, opened from the live view. */
    public static FilesActivity files(ViewActivity view) {
        view.findViewById(R.id.ic_files).performClick();
        return next(view, FilesActivity.class);
    }

    /** A tap on the grid's item, once the grid shows it. */
    public static void tap(GridView grid, int position) throws InterruptedException {
        waitFor("the grid laid out", () -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** A tap on a button of the dialog shown last. */
    public static void confirm(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The colour the view draws at x, y. */
    public static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y) & 0xffffff;
    }

    /** Whether the colours differ by little in each of red, green and blue. */
    public static boolean near(int rgb, int expected) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((rgb >> shift) & 0xff) - ((expected >> shift) & 0xff)) > 24) return false;
        }
        return true;
    }

    /** Whether the view shows the drawable, in the view's state. */
    public static boolean shows(ImageView view, int drawable) {
        Drawable expected = view.getContext().getDrawable(drawable);
        expected.setState(view.getDrawableState());
        return ((BitmapDrawable) expected.getCurrent()).getBitmap()
                .sameAs(((BitmapDrawable) view.getDrawable().getCurrent()).getBitmap());
    }

    /** A small JPEG picture. */
    public static File jpeg(File file, long modified) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** An H.264 MP4 of solid red frames. */
    public static File mp4(File file, int frames) throws IOException {
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        Picture red = Picture.create(64, 48, ColorSpace.RGB);
        byte[] data = red.getPlaneData(0);
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 3 == 0 ? 127 : -128);
        for (int i = 0; i < frames; i++) encoder.encodeNativeFrame(red);
        encoder.finish();
        return file;
    }

    /** The screen that `from` started last, which must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, its clock moving on with the real one. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time. */
    public static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitFor("the time", () -> System.currentTimeMillis() >= end);
    }
}
