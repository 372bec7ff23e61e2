/*
 * Live camera view for a Wi-Fi board reached through LogicWiFi, with snapshot, recording, a
 * side-by-side mode, a mirror command and a hideable top menu. initWifi registers the activity for
 * frames, connection status and parameter replies. Those callbacks only post messages to mHandler,
 * which changes the views on the main thread. Snapshots and recordings go to the board's SD card
 * when the board supports one and the card is online and not full; otherwise they go to phone
 * storage under timestamped names. While recording, a Timer posts the elapsed time to mHandler
 * each second until stopVideo cancels it.
 */
package com.lorromex.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorromex.R;
import com.lorromex.utils.FileManageSys;
import com.lorromex.utils.TimeUtils;
import com.zenvevan.lginterface.ConnectStatusCallback;
import com.zenvevan.lginterface.LgCallbackParametersListener;
import com.zenvevan.lginterface.LgPlayInterface;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgFrameInFo;
import com.zenvevan.lgwifiutils.LgPlayGlView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ViewActivity extends BaseActivity implements View.OnClickListener, LgPlayInterface, ConnectStatusCallback, LgCallbackParametersListener {
    @BindView(R.id.ic_back)
    ImageView icBack;

    /**
     * Screen size from the application, read once at construction; used to split the view in half
     * for the side-by-side mode.
     */
    private int X = MyAppliction.width;
    private int Y = MyAppliction.height;
    private boolean is3D = false;
    @BindView(R.id.ic_3d)
    ImageView ic3d;
    @BindView(R.id.ic_takephoto)
    ImageView icTakephoto;
    @BindView(R.id.ic_takevideo)
    ImageView icTakevideo;
    @BindView(R.id.ic_files)
    ImageView icFiles;
    @BindView(R.id.rotation180)
    ImageView rotation180;
    @BindView(R.id.menuoff)
    ImageView menuoff;
    @BindView(R.id.wifistates)
    ImageView wifistates;
    @BindView(R.id.menu_layout)
    RelativeLayout menuLayout;
    @BindView(R.id.tv_recordtime)
    TextView tvRecordtime;
    private RelativeLayout.LayoutParams params2;
    /**
     * Static, so other code can reach the library instance this screen starts.
     */
    public static LogicWiFi logicWiFi;
    /**
     * Scratch list for one SetParameters call; filled and cleared within the click that uses it.
     */
    private ArrayList<LogicWiFi.lgRecvInFo> parArray;
    private boolean isConnect;
    /**
     * True while the top menu is slid away; a touch slides it back.
     */
    private boolean isOff;
    private Timer mTimer;
    /**
     * Static so that StopTimerTask can be static; holds only the latest timer started.
     */
    public static Timer timer;
    /**
     * The message codes here are distinct what values for mHandler: 1 and 2 for link state, 3 and
     * 4 for SD card state, 100 for the record time text.
     */
    public static final int TIME_UPDATE = 100;
    @BindView(R.id.lgsurface1)
    LgPlayGlView lgsurface1;
    @BindView(R.id.lgsurface2)
    LgPlayGlView lgsurface2;
    private RelativeLayout.LayoutParams params1, params3;
    private boolean isContrlOpen;

    public static final int ISCONNECTED = 1;
    public static final int DISCONNECT = 2;
    private static final int ISSDCARDONLINE = 3;
    private static final int ISSDCARDOFFLINE = 4;
    private static final String TAG = "123456";
    /**
     * Decides whether the record button starts or stops; flipped on each tap while connected and
     * reset in onPause.
     */
    private boolean isRecord;

    /**
     * Elapsed recording time in milliseconds, written on the timer thread.
     */
    long recordTime;
    /**
     * Created with the activity on the main thread, so handleMessage runs there; every view change
     * caused by library or timer callbacks goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the connected icon and makes the video surface visible.
                case ISCONNECTED:
                    wifistates.setImageResource(R.drawable.ic_wifi);
                    lgsurface1.setVisibility(View.VISIBLE);
                    isConnect = true;
                    break;
                case DISCONNECT:
                    wifistates.setImageResource(R.drawable.ic_wifi_nor);
                    break;
                case TIME_UPDATE:
                    String recordTime = (String) msg.obj;
                    tvRecordtime.setText(recordTime);
                    break;
                case ISSDCARDONLINE:
                    icTakephoto.setImageResource(R.drawable.selector_tf_takephoto);
                    icTakevideo.setImageResource(R.drawable.ic_tf_vid);
                    break;
                case ISSDCARDOFFLINE:
                    icTakevideo.setImageResource(R.drawable.ic_takevideo);
                    icTakephoto.setImageResource(R.drawable.selector_takephoto);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        ButterKnife.bind(this);
        initViews();
        initWifi();
    }

    /**
     * Registers this activity as the frame sink, starts play, then installs the status and
     * parameter listeners; parArray is created last, so the mirror button relies on onCreate
     * having finished.
     */
    private void initWifi() {
        logicWiFi = LogicWiFi.getInstance();
        logicWiFi.registerLgPlay(this);
        logicWiFi.StartPlay(3, 0);
        logicWiFi.setConnectStatusListener(this);
        logicWiFi.setlgCallbackParametersListener(this);
        logicWiFi.AutoGetPriv = true;
        parArray = new ArrayList<>();
    }

    /**
     * params1 and params2 give each surface half the screen width, left and right; X = 1920 makes
     * each 960 px wide. params3 fills the parent and is used when leaving side-by-side mode.
     */
    private void initViews() {
        icBack.setOnClickListener(this);
        ic3d.setOnClickListener(this);
        icTakephoto.setOnClickListener(this);
        icTakevideo.setOnClickListener(this);
        icFiles.setOnClickListener(this);
        rotation180.setOnClickListener(this);
        menuoff.setOnClickListener(this);
        params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.width = (int) (X * 0.5);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.width = (int) (X * 0.5);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            // Side-by-side mode toggles only when IsConnect() returns 1: entering it splits the
            // view between both surfaces, leaving it hides the second and gives the first the full
            // screen.
            case R.id.ic_3d:
                if (logicWiFi.IsConnect() == 1) {
                    if (!is3D) {
                        lgsurface1.setLayoutParams(params1);
                        lgsurface2.setLayoutParams(params2);
                        lgsurface2.setVisibility(View.VISIBLE);
                    } else {
                        lgsurface2.setVisibility(View.GONE);
                        lgsurface1.setLayoutParams(params3);
                    }
                    is3D = !is3D;
                }
                break;
            case R.id.ic_takephoto:
                takePhoto();
                break;
            // Recording toggles whenever IsConnect() is positive; isRecord flips after the call
            // either way.
            case R.id.ic_takevideo:
                if (logicWiFi.IsConnect() > 0) {
                    if (!isRecord) {
                        takeVideo();
                    } else {
                        stopVideo();
                    }
                    isRecord = !isRecord;
                }
                break;
            case R.id.ic_files:
                startActivity(new Intent(this, FilesActivity.class));
                break;
            // Sends a one-byte value under the board's mirror-image id; the list is cleared right
            // after so the next command starts empty.
            case R.id.rotation180:
                byte[] data = new byte[]{6};
                parArray.add(logicWiFi.new lgRecvInFo(logicWiFi.getStMirrorImgKId(), data));
                logicWiFi.SetParameters(parArray);
                parArray.clear();
                break;
            // Only slides the menu away when it is showing; onTouchEvent brings it back.
            case R.id.menuoff:
                if (!isOff) {
                    closeLayout();
                    isOff = true;
                }
                break;
        }
    }

    /**
     * Stops phone recording, and also SD recording when a card is online. It then restores the
     * record icon for the storage in use, hides and resets the time text and cancels the timer. A
     * StopRecord result of 0 is only logged.
     */
    private void stopVideo() {
        int stopRecord = LogicWiFi.getInstance().StopRecord();
        Log.e(TAG, "stopVideo: " + stopRecord);
        if (stopRecord == 0) {
            Log.e(TAG, "录像失败");
        }
        if (logicWiFi.SdOnLine()) {
            int stopsd = LogicWiFi.getInstance().StopSdCarRecord();
            Log.e("结束录像状态", "stopRecord " + stopsd);
            icTakevideo.setImageResource(R.drawable.ic_tf_vid);
        } else {
            icTakevideo.setImageResource(R.drawable.ic_takevideo);
        }
        tvRecordtime.setVisibility(View.GONE);
        tvRecordtime.setText("00:00");
        StopTimerTask();
    }

    /**
     * SD recording needs board support, a card online and free space, and starts only if the card
     * is not already recording. Otherwise the phone records to an .mp4 plus a .jpg frame sharing
     * the same timestamp base name, which is how VideoActivity pairs a video with its thumbnail.
     * The indicator and timer start only when StartRecord returns 0.
     */
    private void takeVideo() {
        if (logicWiFi.BoardIsSupportSdCar() && logicWiFi.SdOnLine() && !logicWiFi.SdIsFull()) {
            if (!logicWiFi.SdRecing()) {
                logicWiFi.StartSdCarRecord();
                Log.e(TAG, "开始录像 sd " + logicWiFi.SdRecing());
                icTakevideo.setImageResource(R.drawable.ic_tf_vid_pre);
                tvRecordtime.setVisibility(View.VISIBLE);
                StartTimerTask();
            }
        } else {
            String time = FileManageSys.y_sformat.format(new Date());
            String name = FileManageSys.get_record_path() + time + ".mp4";
            String thum = FileManageSys.get_record_path() + time + ".jpg";
            int recordState = logicWiFi.StartRecord(name);
            if (recordState == 0) {
                lgsurface1.photo(thum);
                lgsurface1.isTakePicture = true;
                icTakevideo.setImageResource(R.drawable.ic_takevideo_pre);
                tvRecordtime.setVisibility(View.VISIBLE);
                StartTimerTask();
            }
            Log.e(TAG, "开始录像 phone " + recordState);
        }
    }

    /**
     * Fires first after one second and then every second on the Timer's own thread. On SD the time
     * arrives in seconds and is scaled to milliseconds, so 65 becomes 65000; the phone recorder's
     * value is used as is. The formatted string reaches the TextView through mHandler.
     */
    public void StartTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (logicWiFi.SdRecing()) {
                    recordTime = logicWiFi.SdRecTimeS() * 1000;
                } else {
                    recordTime = logicWiFi.RecordTimes();
                }
                String time = TimeUtils.formatTime(recordTime);
                mHandler.obtainMessage(TIME_UPDATE, time).sendToTarget();
            }
        }, 1000, 1000);
    }

    /**
     * Cancels the last timer started; a cancelled Timer can't schedule again, so StartTimerTask
     * builds a new one each time.
     */
    public static void StopTimerTask() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Does nothing unless IsConnect() returns 1. Uses the same SD rule as takeVideo; the phone
     * branch has the view write a frame to a timestamped .jpg in the snapshot directory.
     */
    private void takePhoto() {
        if (logicWiFi.IsConnect() == 1) {
            if (logicWiFi.BoardIsSupportSdCar() && logicWiFi.SdOnLine() && !logicWiFi.SdIsFull()) {
                int i = logicWiFi.SdCarGeneralPhoto(1);
                Log.e(TAG, "takePhoto:SD " + i);
                Toast.makeText(this, "snapshot to SDCard", Toast.LENGTH_SHORT).show();
            } else {
                lgsurface1.isTakePicture = true;
                String ptime = FileManageSys.y_sformat.format(new Date());
                String photoName = FileManageSys.get_snapshot_path() + ptime + ".jpg";
                lgsurface1.photo(photoName);
                Toast.makeText(this, "snapshot to phone", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The menu slides 160 px between hidden above (-160) and its place (0) over 600 ms;
     * closeLayout runs the reverse.
     */
    private void openLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationY", -160, 0);
        animator.setDuration(600);
        animator.start();
    }

    private void closeLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationY", 0, -160);
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Any press or drag reopens a hidden menu. Returning true consumes the event, which also keeps
     * the MOVE events of the gesture coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isOff) {
                openLayout();
                isOff = false;
            }
        }
        return true;
    }

    /**
     * Leaving the screen ends any active recording, detected through RecordState(), and resets
     * isRecord so the next tap starts a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (logicWiFi.RecordState() != 0) {
            stopVideo();
            isRecord = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the stream before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        logicWiFi.StopPlay();
        super.onDestroy();
    }

    /**
     * Called by the library for each frame. Format 0 frames are drawn to both surfaces so the
     * second is current whenever side-by-side mode shows it; format 1 frames are not drawn. Each
     * frame also posts the SD state so the photo and record icons follow the card going online and
     * offline.
     */
    @Override
    public void playYua(lgFrameInFo InFo, byte[] FrameBuf) {
        if (lgsurface1 != null && lgsurface2 != null) {
            if (InFo.StreamFormat == 0) {
                lgsurface1.DrawFrame(FrameBuf, InFo.Width, InFo.Height);
                lgsurface2.DrawFrame(FrameBuf, InFo.Width, InFo.Height);
            } else if (InFo.StreamFormat == 1) {
            }
        }
        if (logicWiFi.SdOnLine()) {
            mHandler.obtainMessage(ISSDCARDONLINE).sendToTarget();
        } else {
            mHandler.obtainMessage(ISSDCARDOFFLINE).sendToTarget();
        }
    }

    @Override
    public void playYua(byte[] FrameBuf, int w, int h) {

    }

    @Override
    public void playEnd() {

    }

    /**
     * Status 1 and 2 are forwarded to mHandler; other values are only logged.
     */
    @Override
    public void connectStatus(int status) {
        Log.e(TAG, "connectStatus: " + status);
        if (status == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
        } else if (status == 2) {
            mHandler.obtainMessage(DISCONNECT).sendToTarget();
        }
    }

    /**
     * Logs every byte of each reply as unsigned: & 0xff turns byte -1 into 255.
     */
    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] recvInFoArray) {
        for (int i = 0; i < recvInFoArray.length; i++) {
            byte[] data = recvInFoArray[i].Data;
            for (int j = 0; j < data.length; j++) {
                Log.e(TAG, "CallbackParameters: " + (data[j] & 0xff));
            }
        }
    }
}
