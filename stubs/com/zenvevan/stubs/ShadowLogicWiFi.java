/*
 * Keeps every piece of board state in static fields shared by all LogicWiFi instances. Board work
 * runs on one lazily made daemon executor, while the recorder fields are guarded by the class lock
 * because frames are encoded on the board thread as calls open and close recorders. reset must run
 * between tests to stop that executor and close any open recorder.
 */
package com.zenvevan.stubs;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgFrameInFo;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the camera board and for the SDK's native libraries behind LogicWiFi (liblgffmpeg,
 * liblogicWiFiLib), which can't be had here: a Robolectric shadow of LogicWiFi's native methods.
 * The board answers on its own thread, in the order asked, through LogicWiFi's private callbacks.
 * After StartPlay the link comes up and a moving test picture streams at about 10 frames a
 * second. The camera's SD card is the folder named by the system property lgwifi.sdcard; without
 * it, or without that folder, there is no card. Recordings are H.264 MP4 files made by JCodec.
 */
@Implements(value = LogicWiFi.class, isInAndroidSdk = false)
public class ShadowLogicWiFi {
    public static final String SDCARD_PROPERTY = "lgwifi.sdcard";
    public static final int WIDTH = 320, HEIGHT = 240;
    private static final int MIRROR_KEY_ID = 0x2b;
    private static final int PAGE_SIZE = 4;
    private static final int PIECE_SIZE = 64 * 1024;
    private static final int[] BARS = {0xffffff, 0xffff00, 0x00ffff, 0x00ff00, 0xff00ff, 0xff0000, 0x0000ff, 0x202020};

    private static ScheduledExecutorService board;
    private static ScheduledFuture<?> stream;
    private static volatile boolean linked, privilege, turned;
    private static volatile Picture current;
    private static int frameCount;
    private static SequenceEncoder phoneRecorder, cardRecorder;
    private static long phoneStart, cardStart;

    /** Robolectric runs only generated shadows' resetters: the tests' base class calls this after each test. */
    @Resetter
    public static void reset() {
        ScheduledExecutorService old = board;
        if (old != null) {
            old.shutdownNow();
            try {
                old.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        synchronized (ShadowLogicWiFi.class) {
            finish(phoneRecorder);
            finish(cardRecorder);
            board = null;
            stream = null;
            linked = privilege = turned = false;
            current = null;
            frameCount = 0;
            phoneRecorder = cardRecorder = null;
        }
    }

    /** Cuts the link, as when the camera goes out of reach: status 2 is reported. */
    public static void dropLink() {
        board().execute(guarded(ShadowLogicWiFi::stopStream));
    }

    private static synchronized ScheduledExecutorService board() {
        if (board == null) {
            board = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "camera board stand-in");
                thread.setDaemon(true);
                return thread;
            });
        }
        return board;
    }

    /** A failure in a listener is printed; the board goes on. */
    private static Runnable guarded(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        };
    }

    private static void callback(String name, ClassParameter<?>... parameters) {
        ReflectionHelpers.callInstanceMethod(LogicWiFi.getInstance(), name, parameters);
    }

    private static void reportStatus(int status) {
        callback("lgCallbackConnectStatus", ClassParameter.from(int.class, status));
    }

    private static void stopStream() {
        if (stream != null) {
            stream.cancel(false);
            stream = null;
        }
        if (linked) {
            linked = false;
            reportStatus(2);
        }
    }

    @Implementation
    protected String LibVersion() {
        return "LogicWiFi stand-in 1.0";
    }

    @Implementation
    protected void StartPlay(int decodeType, int defDelayMs) {
        final LogicWiFi wifi = LogicWiFi.getInstance();
        // The screen sets its listeners right after StartPlay, so the link comes up a little later.
        board().schedule(guarded(() -> {
            reportStatus(0);
            linked = true;
            privilege = privilege || wifi.AutoGetPriv;
            reportStatus(1);
            stream = board().scheduleAtFixedRate(guarded(ShadowLogicWiFi::sendFrame), 0, 100, TimeUnit.MILLISECONDS);
        }), 300, TimeUnit.MILLISECONDS);
    }

    @Implementation
    protected void StopPlay() {
        board().execute(guarded(ShadowLogicWiFi::stopStream));
    }

    @Implementation
    protected char IsConnect() {
        return (char) (linked ? 1 : 0);
    }

    @Implementation
    protected boolean IsCtrlPrivilege() {
        return privilege;
    }

    private static void sendFrame() {
        Picture picture = testPicture(++frameCount, turned);
        current = picture;
        lgFrameInFo info = new lgFrameInFo();
        info.StreamFormat = 0;
        info.Width = WIDTH;
        info.Height = HEIGHT;
        callback("lgCallbackStreamYUV", ClassParameter.from(lgFrameInFo.class, info),
                ClassParameter.from(byte[].class, Frames.toI420(picture)));
        synchronized (ShadowLogicWiFi.class) {
            try {
                if (phoneRecorder != null) phoneRecorder.encodeNativeFrame(picture);
                if (cardRecorder != null) cardRecorder.encodeNativeFrame(picture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Colour bars over the top half, dark blue below, and a white square moving across. */
    private static Picture testPicture(int frame, boolean turned) {
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        int boxX = (frame * 8) % (WIDTH - 40), boxY = HEIGHT / 2 + 20;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int sx = turned ? WIDTH - 1 - x : x, sy = turned ? HEIGHT - 1 - y : y;
                int rgb = sy < HEIGHT / 2 ? BARS[sx * BARS.length / WIDTH] : 0x102060;
                if (sx >= boxX && sx < boxX + 40 && sy >= boxY && sy < boxY + 40) rgb = 0xffffff;
                int at = (y * WIDTH + x) * 3;
                data[at] = (byte) ((rgb >> 16) - 128);
                data[at + 1] = (byte) (((rgb >> 8) & 0xff) - 128);
                data[at + 2] = (byte) ((rgb & 0xff) - 128);
            }
        }
        return picture;
    }

    // The SD card.

    private static File card() {
        String path = System.getProperty(SDCARD_PROPERTY);
        File card = path == null ? null : new File(path);
        return card != null && card.isDirectory() ? card : null;
    }

    private static boolean isPicture(String name) {
        return name.endsWith(".jpg");
    }

    private static boolean isRecord(String name) {
        return name.endsWith(".mov") || name.endsWith(".mp4") || name.endsWith(".avi");
    }

    /** PathType 0 the pictures, 1 the records, by name. */
    private static File[] cardFiles(int pathType) {
        File card = card();
        File[] files = card == null ? null
                : card.listFiles(f -> f.isFile() && (pathType == 0 ? isPicture(f.getName()) : isRecord(f.getName())));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static File cardFile(String name) {
        File card = card();
        File file = card == null || name == null ? null : new File(card, name);
        return file != null && file.isFile() ? file : null;
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    @Implementation
    protected boolean BoardIsSupportSdCar() {
        return true;
    }

    @Implementation
    protected boolean SdOnLine() {
        return card() != null;
    }

    @Implementation
    protected int GetSdCarBasicInfo() {
        final LogicWiFi wifi = LogicWiFi.getInstance();
        board().execute(guarded(() -> {
            LogicWiFi.lgSdCarBasicInFo info = wifi.new lgSdCarBasicInFo();
            info.IsOnLine = (byte) (card() != null ? 1 : 0);
            info.PicCount = cardFiles(0).length;
            info.RecCount = cardFiles(1).length;
            callback("lgCallbackSdCarBasicInFo", ClassParameter.from(LogicWiFi.lgSdCarBasicInFo.class, info));
        }));
        return 0;
    }

    /** The list comes in pages: Even 1 the first, 2 those between, 3 the last. */
    @Implementation
    protected int GetSdCarPathInfo(final int pathType) {
        final LogicWiFi wifi = LogicWiFi.getInstance();
        board().execute(guarded(() -> {
            File[] files = cardFiles(pathType);
            int pages = Math.max(1, (files.length + PAGE_SIZE - 1) / PAGE_SIZE);
            for (int page = 0; page < pages; page++) {
                int from = page * PAGE_SIZE, to = Math.min(files.length, from + PAGE_SIZE);
                LogicWiFi.lgSdCarFileNode[] nodes = new LogicWiFi.lgSdCarFileNode[to - from];
                for (int i = from; i < to; i++) {
                    nodes[i - from] = wifi.new lgSdCarFileNode();
                    nodes[i - from].FileType = (byte) pathType;
                    nodes[i - from].FileSize = files[i].length();
                    nodes[i - from].FileName = files[i].getName();
                }
                int even = page == pages - 1 ? 3 : (page == 0 ? 1 : 2);
                callback("lgCallbackSdCarFileList", ClassParameter.from(LogicWiFi.lgSdCarFileNode[].class, nodes),
                        ClassParameter.from(int.class, files.length), ClassParameter.from(byte.class, (byte) 1),
                        ClassParameter.from(int.class, even));
            }
        }));
        return 0;
    }

    private static void reportDownload(String name, int even, long fileSize, long recvSize) {
        LogicWiFi.lgSdCarDlStatus status = LogicWiFi.getInstance().new lgSdCarDlStatus();
        status.Even = even;
        status.FileType = (byte) (isPicture(name) ? 0 : 1);
        status.FileSize = fileSize;
        status.RecvSize = recvSize;
        status.FileName = name;
        callback("lgCallbackSdCarDownLoadlStatus", ClassParameter.from(LogicWiFi.lgSdCarDlStatus.class, status));
    }

    /**
     * Copies the card's file in pieces into SdPhotoDlPath or SdRecordDlPath: Even 1 at the start,
     * 2 as pieces arrive, 3 when all is here, -1 for a name not on the card.
     */
    @Implementation
    protected int SdCarFileDownloadStart(final String name) {
        final LogicWiFi wifi = LogicWiFi.getInstance();
        board().execute(guarded(() -> {
            File source = cardFile(name);
            if (source == null) {
                reportDownload(String.valueOf(name), -1, 0, 0);
                return;
            }
            File folder = new File(isPicture(name) ? wifi.SdPhotoDlPath : wifi.SdRecordDlPath);
            folder.mkdirs();
            long size = source.length(), received = 0;
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(new File(folder, name))) {
                pause(200);
                reportDownload(name, 1, size, 0);
                byte[] piece = new byte[PIECE_SIZE];
                int count;
                while ((count = in.read(piece)) > 0) {
                    out.write(piece, 0, count);
                    received += count;
                    pause(50);
                    if (received < size) reportDownload(name, 2, size, received);
                }
            } catch (IOException e) {
                reportDownload(name, -1, size, received);
                return;
            }
            reportDownload(name, 3, size, received);
        }));
        return 0;
    }

    /** The start and each piece take a moment over the air. */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Writes the record's first frame as name.jpg into SdRecordDlPath, reported as a finished download. */
    @Implementation
    protected int SdCarRecordThumbnail(final String name) {
        final LogicWiFi wifi = LogicWiFi.getInstance();
        board().execute(guarded(() -> {
            File source = cardFile(name);
            String thumbnailName = name + ".jpg";
            File thumbnail = new File(wifi.SdRecordDlPath, thumbnailName);
            try (SeekableByteChannel channel = NIOUtils.readableChannel(source)) {
                thumbnail.getParentFile().mkdirs();
                Frames.writeJpeg(FrameGrab.createFrameGrab(channel).getNativeFrame(), thumbnail);
            } catch (Exception e) {
                reportDownload(thumbnailName, -1, 0, 0);
                return;
            }
            reportDownload(thumbnailName, 3, thumbnail.length(), thumbnail.length());
        }));
        return 0;
    }

    @Implementation
    protected int DeleteSdCarFile(String name) {
        File file = cardFile(name);
        return file != null && file.delete() ? 0 : -1;
    }

    /** The current frame as a picture on the card. */
    @Implementation
    protected int SdCarGeneralPhoto(int count) {
        final File card = card();
        if (card == null) return -1;
        board().execute(guarded(() -> {
            try {
                if (current != null) Frames.writeJpeg(current, new File(card, stamp() + ".jpg"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }));
        return 0;
    }

    // Recording: the streamed frames go into an MP4 file while a recorder is open.

    private static SequenceEncoder open(File file) throws IOException {
        return SequenceEncoder.createSequenceEncoder(file, 10);
    }

    private static boolean finish(SequenceEncoder recorder) {
        try {
            if (recorder != null) recorder.finish();
            return recorder != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Implementation
    protected int StartSdCarRecord() {
        File card = card();
        synchronized (ShadowLogicWiFi.class) {
            if (card == null || cardRecorder != null) return -1;
            try {
                cardRecorder = open(new File(card, stamp() + ".mov"));
            } catch (IOException e) {
                return -1;
            }
            cardStart = System.currentTimeMillis();
            return 0;
        }
    }

    @Implementation
    protected int StopSdCarRecord() {
        synchronized (ShadowLogicWiFi.class) {
            boolean closed = finish(cardRecorder);
            cardRecorder = null;
            return closed ? 0 : -1;
        }
    }

    @Implementation
    protected boolean SdRecing() {
        synchronized (ShadowLogicWiFi.class) {
            return cardRecorder != null;
        }
    }

    @Implementation
    protected int SdRecTimeS() {
        synchronized (ShadowLogicWiFi.class) {
            return cardRecorder == null ? 0 : (int) ((System.currentTimeMillis() - cardStart) / 1000);
        }
    }

    /** 0 once the file is made, -1 when it can't be. */
    @Implementation
    protected int StartRecord(String path) {
        synchronized (ShadowLogicWiFi.class) {
            if (phoneRecorder != null) return -1;
            try {
                phoneRecorder = open(new File(path));
            } catch (IOException e) {
                return -1;
            }
            phoneStart = System.currentTimeMillis();
            return 0;
        }
    }

    /** Closes the file: 1 when a recording was closed, 0 when none was open. */
    @Implementation
    protected int StopRecord() {
        synchronized (ShadowLogicWiFi.class) {
            boolean closed = finish(phoneRecorder);
            phoneRecorder = null;
            return closed ? 1 : 0;
        }
    }

    @Implementation
    protected int RecordState() {
        synchronized (ShadowLogicWiFi.class) {
            return phoneRecorder != null ? 1 : 0;
        }
    }

    @Implementation
    protected long RecordTimes() {
        synchronized (ShadowLogicWiFi.class) {
            return phoneRecorder == null ? 0 : System.currentTimeMillis() - phoneStart;
        }
    }

    // Parameters.

    @Implementation
    protected int getStMirrorImgKId() {
        return MIRROR_KEY_ID;
    }

    /** The mirror key turns the picture by 180°; the list is reported back as the board took it. */
    @Implementation
    protected int SetParameters(ArrayList<LogicWiFi.lgRecvInFo> setSend) {
        final LogicWiFi.lgRecvInFo[] taken = setSend.toArray(new LogicWiFi.lgRecvInFo[0]);
        board().execute(guarded(() -> {
            for (LogicWiFi.lgRecvInFo info : taken) {
                if (info.KeyId == MIRROR_KEY_ID) turned = !turned;
            }
            callback("lgCallbackParameters", ClassParameter.from(LogicWiFi.lgRecvInFo[].class, taken));
        }));
        return 0;
    }
}
