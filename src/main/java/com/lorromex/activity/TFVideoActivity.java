/*
 * Shows the recorded videos on the SD card of a device reached through the LogicWiFi singleton, as
 * a grid of thumbnails that can be played, downloaded or deleted. Opening the screen asks the card
 * for its record count and file list; the count sets the refresh bar, and the list becomes a queue
 * whose head gets a thumbnail request each time the previous one completes in downloadInfo. When
 * the queue drains, a background task loads every local .jpg in SdRecordDlPath into the adapter,
 * newest first. Card callbacks mostly hand their work to mHandler, while select mode gathers grid
 * items for deletion on both the card and the local folder.
 */
package com.lorromex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorromex.R;
import com.lorromex.adapter.SdCardVideoAdapter;
import com.lorromex.mode.ScanImage;
import com.zenvevan.lginterface.SdcardFileNoteCallback;
import com.zenvevan.lgwifilib.LogicWiFi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TFVideoActivity extends BaseActivity implements
        View.OnClickListener, SdcardFileNoteCallback, AdapterView.OnItemClickListener {

    private static final String TAG = "TFVideoActivity";
    /**
     * Message codes for mHandler; each one handleMessage acts on has its own case there.
     */
    private static final int DOWNLOAD = 100;
    private LogicWiFi logicWiFi;
    /**
     * Queue of card files still waiting for a thumbnail; index 0 is always the one requested next.
     */
    private ArrayList<LogicWiFi.lgSdCarFileNode> sdCarFilelist;
    /**
     * Card files whose thumbnail download has finished, moved here from the head of sdCarFilelist.
     */
    private ArrayList<LogicWiFi.lgSdCarFileNode> mSdRecList;
    /**
     * Last download percentage computed in downloadInfo.
     */
    private float percent;


    /**
     * Bar for a single video download; it is null whenever dismissDialog has run.
     */
    ProgressDialog progressDialog;
    /**
     * Grid item last tapped; playVideo and positiveListener read its name, and a finished download
     * sets its load mode.
     */
    private ScanImage selectfile;
    private static final int PERCENT = 102;
    private static final int REFRESH = 101;
    private static final int PLAYVIDEO = 103;
    private static final int NULL = 104;
    private static final int SHOWDIALOG = 105;

    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.selector)
    ImageView selector;

    @BindView(R.id.gridview)
    GridView gridview;
    private SdCardVideoAdapter sdCardVideoAdapter;
    /**
     * Items ticked in select mode; deleteVideo works on these.
     */
    private List<ScanImage> selectVideoFileLs = new ArrayList<ScanImage>();
    /**
     * True while in select mode, when grid taps toggle a tick instead of playing or downloading.
     */
    private boolean isSelect;
    /**
     * Bar for the thumbnail sync, whose maximum is the record count from sdBaseInfo.
     */
    private ProgressDialog refreshDialog;
    /**
     * Kept so that a repeated warning cancels the shown toast before showing a new one.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // Binding must come before initView, which sets listeners on the bound views.
        ButterKnife.bind(this);
        logicWiFi = LogicWiFi.getInstance();
        initView();

        // Runs after initView, so the adapter exists before any card reply can lead to REFRESH
        // adding items to it.
        scanSdCard();

    }


    /**
     * Starts from empty lists on every call, but asks the card only when IsConnect() returns 1 and
     * control privilege is held; otherwise no listener is set and the grid stays empty. The
     * listener is set before the two requests so their replies reach this activity.
     */
    private void scanSdCard() {
        sdCarFilelist = new ArrayList<LogicWiFi.lgSdCarFileNode>();
        mSdRecList = new ArrayList<LogicWiFi.lgSdCarFileNode>();

        if (logicWiFi.IsConnect() == 1 && logicWiFi.IsCtrlPrivilege()) {
            logicWiFi.setSdcardFileNoteListener(this);
            logicWiFi.GetSdCarBasicInfo();
            logicWiFi.GetSdCarPathInfo(1);
        }
    }

    private void initView() {
        icBack.setOnClickListener(this);
        delete.setOnClickListener(this);
        selector.setOnClickListener(this);

        sdCardVideoAdapter = new SdCardVideoAdapter(this);
        gridview.setAdapter(sdCardVideoAdapter);
        gridview.setOnItemClickListener(this);


    }

    /**
     * Dispatches the three bound buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.selector:
                selectorVideo();
                break;
            case R.id.delete:
                deleteVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Outside select mode this does nothing; with nothing ticked it only shows a toast, and
     * otherwise it asks for confirmation before deleting.
     */
    private void deleteVideo() {
        if (isSelect) {
            if (selectVideoFileLs.isEmpty()) {
                if (toast == null) {
                    toast = Toast.makeText(this, "Select Picture", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.cancel();
                    toast = Toast.makeText(this, "Select Picture", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Tips");
                setPositiveButton(builder);
                // setNegativeButton returns the same builder that setPositiveButton filled, so
                // both buttons end up on the shown dialog.
                setNegativeButton(builder).create().show();
            }
        }
    }

    /**
     * Cancel closes the dialog and leaves the selection and select mode as they were.
     */
    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * On confirmation the ticked items leave the adapter first, then each is removed from the card
     * and from the local download folder.
     */
    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sdCardVideoAdapter.deletePhoto(selectVideoFileLs);

                String videoName = null;
                String videoThumname = null;
                // Both names are derived from either member of a pair: "clip.mov.jpg" gives
                // videoName "clip.mov", and "clip.mov" gives videoThumname "clip.mov.jpg". A name
                // ending in neither suffix leaves both as the previous item set them, or null for
                // the first item.
                for (int i = 0; i < selectVideoFileLs.size(); i++) {
                    Log.e(TAG, "onClick:delete SD " + selectVideoFileLs.get(i).getFileName());
                    if (selectVideoFileLs.get(i).getFileName().endsWith(".jpg")) {
                        videoThumname = selectVideoFileLs.get(i).getFileName();
                        videoName = videoThumname.substring(0, videoThumname.lastIndexOf("."));
                        logicWiFi.DeleteSdCarFile(videoName);
                    } else if (selectVideoFileLs.get(i).getFileName().endsWith(".mov")) {
                        videoName = selectVideoFileLs.get(i).getFileName();
                        logicWiFi.DeleteSdCarFile(videoName);
                        videoThumname = videoName + ".jpg";
                    }
                    logicWiFi.DeleteSdCarFile(videoName);
                    logicWiFi.DeleteSdCarFile(videoThumname);
                    // Local copies are matched by exact file name against either the video or the
                    // thumbnail name.
                    File recordFile = new File(logicWiFi.SdRecordDlPath);
                    File[] files = recordFile.listFiles();
                    for (int j = 0; j < files.length; j++) {
                        String name = files[j].getName();
                        if (name.equals(videoName) || name.equals(videoThumname)) {
                            if (files[j] != null && files[j].exists()) {
                                Log.e(TAG, "onClick: 本地");
                                files[j].delete();
                            }
                        }
                    }
                }
                // Deleting empties the selection and always leaves select mode. Delete and select
                // are disabled once the grid is empty.
                selectVideoFileLs.removeAll(selectVideoFileLs);
                isSelect = false;
                selector.setImageResource(R.drawable.selectedbtn_nor);
                if (sdCardVideoAdapter.getCount() == 0) {
                    delete.setEnabled(false);
                    selector.setEnabled(false);
                }
            }
        });
    }

    /**
     * Toggles select mode and its button image; leaving the mode calls the adapter's clear and
     * forgets every ticked item.
     */
    private void selectorVideo() {
        if (!isSelect) {
            isSelect = true;
            selector.setImageResource(R.drawable.selectedbtn_pre);
        } else {
            isSelect = false;
            selector.setImageResource(R.drawable.selectedbtn_nor);
            sdCardVideoAdapter.clear();
            selectVideoFileLs.clear();
        }
    }


    /**
     * A record count of 0 posts NULL for the "No Video" toast; any other count rides in SHOWDIALOG
     * as the refresh bar's maximum.
     */
    @Override
    public void sdBaseInfo(int recordNum, int picNum) {
        if (recordNum == 0) {
            mHandler.obtainMessage(NULL).sendToTarget();
        } else {
            mHandler.obtainMessage(SHOWDIALOG, recordNum).sendToTarget();
        }
    }

    /**
     * Listings may come in several arrays: Even 0 or 1 restarts the queue, later arrays append to
     * it, and Even 3 or 4, or a single array holding all AllCount files, starts the thumbnail
     * chain. For example, AllCount 5 arriving as one array of 5 posts DOWNLOAD at once. Null or
     * empty arrays are ignored.
     */
    @Override
    public void sdFileListInfo(LogicWiFi.lgSdCarFileNode[] FileNodeArray, int AllCount, byte IsNewPro, int Even) {
        if (FileNodeArray != null && FileNodeArray.length > 0) {
            Log.e(TAG, "sdFileListInfo: 11111111111111");
            if (Even == 1 || Even == 0)
                sdCarFilelist.clear();
            for (int i = 0; i < FileNodeArray.length; i++) {
                sdCarFilelist.add(FileNodeArray[i]);
                Log.e(TAG, "FileNodeArray: " + FileNodeArray[i].FileName);
            }
            if (Even == 4 || Even == 3 || FileNodeArray.length == AllCount) {
                Log.e(TAG, "sdCarFilelist.size(): " + sdCarFilelist.size());
                mHandler.obtainMessage(DOWNLOAD).sendToTarget();
            }
        }
    }

    /**
     * Serves both the thumbnail chain and a user-started video download, since both report through
     * this callback. A negative even resets the bar to 0; otherwise the bar shows recvSize over
     * fileSize, so 512 of 2048 bytes gives 25.
     */
    @Override
    public void downloadInfo(int even, byte fileType, int fileId, long fileSize, long recvSize, String fileName) {
        Log.e(TAG, "downloadInfo: " + even + " " + fileType + " " + fileId + " " + fileSize + " " + recvSize + " " + fileName);
        if (even < 0) {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
            }
        } else {
            percent = ((recvSize * 1.0f) / fileSize) * 100;
            Log.e(TAG, "downloadInfo: " + percent);
            if (progressDialog != null) {
                progressDialog.setProgress((int) percent);
            }
        }

        // Even 3 or 4 marks a finished transfer. A non-empty queue means a thumbnail finished; an
        // empty one means a video download finished.
        if (even == 3 || even == 4) {
            Log.e(TAG, "downloadInfo: 下载完成");
            if (sdCarFilelist.size() > 0) {
                LogicWiFi.lgSdCarFileNode fileNode = sdCarFilelist.get(0);
                // The head is removed before DOWNLOAD is posted, so the next request goes to the
                // following file.
                sdCarFilelist.remove(0);
                if (fileNode != null) {
                    mSdRecList.add(fileNode);
                    // picPosition counts finished thumbnails for the refresh bar.
                    refreshDialog.setProgress(++picPosition);
                    // The last thumbnail closes the refresh bar and posts REFRESH to fill the grid
                    // from disk.
                    if (sdCarFilelist.size() == 0) {
                        Log.e(TAG, "downloadInfo: REFRESH");
                        dismissRefreshDialog();
                        mHandler.obtainMessage(REFRESH).sendToTarget();
                    } else {
                        mHandler.obtainMessage(DOWNLOAD).sendToTarget();
                    }
                }
            } else {
                // The video plays only once the bar has reached its maximum.
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    dismissDialog();
                    selectfile.setLoadmode(1);
                    mHandler.obtainMessage(PLAYVIDEO).sendToTarget();
                }
            }
        }
    }

    /**
     * Built without a looper, so it runs on the looper of the thread that creates the activity,
     * the main thread. This lets card callbacks trigger toasts, dialogs and adapter work there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    new AsyncLoadedVideoImage().execute();
                    break;
                case DOWNLOAD:
                    if (sdCarFilelist.size() > 0) {
                        // Requests the thumbnail for the queue head; an empty queue does nothing,
                        // which ends the chain.
                        logicWiFi.SdCarRecordThumbnail(sdCarFilelist.get(0).FileName);
                    }
                    break;
                case PLAYVIDEO:
                    playVideo();
                    break;
                case NULL:
                    Toast.makeText(TFVideoActivity.this, "No Video", Toast.LENGTH_SHORT).show();
                    break;
                case SHOWDIALOG:
                    showRefreshDialog("Refreshing");
                    // msg.obj is the Integer boxed from recordNum in sdBaseInfo.
                    int num = (int) msg.obj;
                    refreshDialog.setMax(num);
                    break;
                default:
                    break;
            }
        }
    };

    int picPosition = 0;
    /**
     * Makes a new non-cancellable-by-touch horizontal bar each time and overwrites refreshDialog.
     */
    private void showRefreshDialog(String refreshing) {
        refreshDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        refreshDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.setMessage(refreshing);
        refreshDialog.show();
    }

    /**
     * Nulling the field marks that no refresh bar is shown.
     */
    public void dismissRefreshDialog() {
        if (refreshDialog != null) {
            refreshDialog.dismiss();
            refreshDialog = null;
        }
    }


    /**
     * Off the main thread, lists SdRecordDlPath, sorts it newest first, and publishes one
     * ScanImage for each .jpg file. The result is true only when at least one .jpg was found.
     */
    class AsyncLoadedVideoImage extends AsyncTask<Object, ScanImage, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            File sdphotofolder = new File(logicWiFi.SdRecordDlPath);
            File[] photofilesname = sdphotofolder.listFiles();
            if (photofilesname == null || photofilesname.length == 0) {
                return false;
            } else {
                Arrays.sort(photofilesname, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Sorts by descending lastModified: with f1 at 100 and f2 at 200, diff is
                        // 100, so 1 is returned and f2 goes first. Returning only the sign avoids
                        // the overflow a cast of the long difference to int could cause.
                        long diff = f2.lastModified() - f1.lastModified();
                        return diff > 0 ? 1 : diff == 0 ? 0 : -1;
                    }

                });
                for (int i = 0; i < photofilesname.length; i++) {
                    if (photofilesname[i].isFile()) {
                        File file = photofilesname[i];
                        String name = file.getName();
                        if (name.endsWith(".jpg")) {
                            String filePath = file.getAbsolutePath();
                            ScanImage loadImage = new ScanImage(filePath, null, name, 0, 0);
                            this.publishProgress(loadImage);
                            result = true;
                        }
                    }
                }
                return result;
            }
        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            Log.e(TAG, "onProgressUpdate: " + value[0].getFileName());
            for (int i = 0; i < value.length; i++) {
                sdCardVideoAdapter.addFiles(value[i]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                delete.setEnabled(false);
                delete.setEnabled(false);
            } else {
                delete.setImageResource(R.drawable.deletebtn_nor);
                delete.setEnabled(true);
            }

            sdCardVideoAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Builds the local path by joining SdRecordDlPath and the file name with no separator, so that
     * path must end in one. A thumbnail name loses its last extension, so "clip.mov.jpg" plays
     * ".../clip.mov". The path reaches the player through the static MyVideoPlayer.uri, set before
     * the activity starts.
     */
    private void playVideo() {
        Log.e(TAG, "playVideo: ");
        if (selectfile.getFileName() != null) {
            String videoThumpath = logicWiFi.SdRecordDlPath
                    + selectfile.getFileName();
            String videopath;
            if (videoThumpath.endsWith(".jpg")) {
                videopath = videoThumpath.substring(0, videoThumpath.lastIndexOf("."));
            } else {
                videopath = videoThumpath;
            }
            Log.e(TAG, "playVideo: " + videopath);
            Intent intent = new Intent(this, MyVideoPlayer.class);
            MyVideoPlayer.uri = videopath;
            startActivity(intent);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        selectfile = sdCardVideoAdapter.getItem(position);
        SdCardVideoAdapter.ViewHolder holder = (SdCardVideoAdapter.ViewHolder) view.getTag();
        if (!isSelect) {
            Log.e(TAG, "onItemClick: selectfile " + selectfile.getFileName());
            if (!selectfile.getFileName().endsWith(".mov")) {
                File sdvideofolder = new File(logicWiFi.SdRecordDlPath);
                File[] photofilesname = sdvideofolder.listFiles();
                boolean isVideo = false;
                String videoThumName = selectfile.getFileName().substring(0, selectfile.getFileName().lastIndexOf("."));
                for (int i = 0; i < photofilesname.length; i++) {
                    String videoname = photofilesname[i].getName();
                    if (videoThumName.equals(videoname)) {
                        playVideo();
                        return;
                    }
                }

                if (!isVideo) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Tips");
                    builder.setNegativeButton("cancel", null);
                    builder.setPositiveButton("Download", positiveListener);
                    builder.create().show();
                }
            } else {
                playVideo();
            }

        } else {
            if (selectVideoFileLs.contains(selectfile)) {
                holder.image2.setVisibility(View.GONE);
                sdCardVideoAdapter.delNumber("" + position);
                selectVideoFileLs.remove(selectfile);
            } else {
                holder.image2.setVisibility(View.VISIBLE);
                sdCardVideoAdapter.addNumber("" + position);
                selectVideoFileLs.add(selectfile);
            }
        }
    }

    /**
     * Strips the last extension to get the video name, renames selectfile to it so playVideo later
     * finds the downloaded file, then starts the download and shows its bar.
     */
    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (selectfile.getFileName() != null) {
                String name = selectfile.getFileName();
                String videoName = name.substring(0, name.lastIndexOf("."));
                Log.e(TAG, "开始下载 " + videoName);
                selectfile.setFilename(videoName);
                logicWiFi.SdCarFileDownloadStart(videoName);
                showDialog("Downloading");
            }
        }
    };

    /** 显示进度条 */
    private void showDialog(String message) {
        // Each call makes a fresh dialog and overwrites progressDialog; downloadInfo updates it by
        // reference.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /** 关闭进度条 */
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }



    /**
     * Drops the singleton's file listener, so the card's callbacks no longer reach this screen,
     * and clears the adapter before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        logicWiFi.setSdcardFileNoteListener(null);
        sdCardVideoAdapter.clear();
        super.onDestroy();
    }


}
