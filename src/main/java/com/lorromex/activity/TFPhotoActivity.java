/*
 * Copies every picture from the SD card reached through the LogicWiFi singleton to local storage,
 * then shows the downloaded JPEGs in a grid where each one can be opened or selected and deleted.
 * The library reports back through sdBaseInfo, sdFileListInfo and downloadInfo, and these hand
 * each next step to mHandler as a message. Downloads run one at a time from the head of
 * sdCarFilelist: DOWNLOAD starts the head, a finished download drops it and posts DOWNLOAD again,
 * and an empty queue posts REFRESH, which reloads the grid from the download folder through
 * AsyncLoadedPhotoImage. The callbacks are registered only when initData finds a connection with
 * control privilege.
 */
package com.lorromex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import com.lorromex.adapter.SdCardAdapter;
import com.lorromex.mode.ScanImage;
import com.zenvevan.lginterface.SdcardFileNoteCallback;
import com.zenvevan.lgwifilib.LogicWiFi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TFPhotoActivity extends BaseActivity implements SdcardFileNoteCallback , View.OnClickListener , AdapterView.OnItemClickListener {

    private static final String TAG = "123456";
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.selector)
    ImageView selector;
    @BindView(R.id.gridview)
    GridView gridview;
    private LogicWiFi logicWiFi;
    /**
     * True while the grid is in selection mode, where taps toggle a picture in selectFileLs
     * instead of opening it.
     */
    private boolean isSelect;

    private SdCardAdapter sdCardAdapter;
    /**
     * Download queue of card file nodes; element 0 is the file currently being downloaded, and it
     * is removed only when its download finishes.
     */
    private ArrayList<LogicWiFi.lgSdCarFileNode> sdCarFilelist;
    /**
     * Nodes whose download has finished, appended in download order.
     */
    private ArrayList<LogicWiFi.lgSdCarFileNode> mSdPicList;
    private ScanImage currentfile;
    private Toast toast;
    private boolean isPicNull = true;
    float percent = 0;
    ProgressDialog  progressDialog;
    /**
     * Count of finished downloads, used as the progress bar value against the picture count set as
     * its maximum.
     */
    int picPosition = 0;

    /**
     * Message codes for mHandler; each one names the step its case in handleMessage performs.
     */
    private static final int DOWNLOAD = 100;
    private static final int REFRESH = 101;
    private static final int PERCENT = 102;
    private static final int NULL = 103;
    private static final int SHOWDIALOG = 104;

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread whatever thread posted the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    Log.e(TAG, "handleMessage: DOWNLOAD" );
                    // An empty queue starts nothing, so the download chain stops here.
                    if (sdCarFilelist.size() > 0) {

                        logicWiFi.SdCarFileDownloadStart(sdCarFilelist.get(0).FileName);
                    }

                    break;
                case REFRESH:
                    Log.e(TAG, "handleMessage: REFRESH");
                    new AsyncLoadedPhotoImage().execute();
                    break;

                case PERCENT:
                    sdCardAdapter.notifyDataSetChanged();

                    break;

                case NULL:
                    Toast.makeText(TFPhotoActivity.this , "No Picture" , Toast.LENGTH_SHORT).show();
                    break;
                case SHOWDIALOG:

                    showDialog("Refreshing");
                    // The picture count from sdBaseInfo becomes the bar maximum; with 5 pictures
                    // the bar fills after the fifth finished download.
                    int picNum = (int) msg.obj;
                    progressDialog.setMax(picNum);
                    break;
            }
        }
    };
    /**
     * Pictures picked in selection mode; the delete confirmation acts on exactly this list.
     */
    private List<ScanImage> selectFileLs= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        logicWiFi = LogicWiFi.getInstance();
        initView();
        initData();
    }

    private void initView(){
        icBack.setOnClickListener(this);
        selector.setOnClickListener(this);
        delete.setOnClickListener(this);
        sdCardAdapter = new SdCardAdapter(this);
        gridview.setAdapter(sdCardAdapter);
        gridview.setOnItemClickListener(this);
    }

    private void initData(){
        sdCarFilelist = new ArrayList<LogicWiFi.lgSdCarFileNode>();
        mSdPicList = new ArrayList<LogicWiFi.lgSdCarFileNode>();

        // Without a connection or control privilege no listener is set and no request is sent, so
        // the grid stays empty.
        if (logicWiFi.IsConnect() == 1 && logicWiFi.IsCtrlPrivilege()) {
            logicWiFi.setSdcardFileNoteListener(this);
            logicWiFi.GetSdCarBasicInfo();
            // The file list requested here comes back through sdFileListInfo, possibly over
            // several calls.
            logicWiFi.GetSdCarPathInfo(0);
        }
    }

    private void showDialog(String message) {
        // A new dialog replaces the field each time; dismissDialog nulls it so the next showDialog
        // starts fresh.
        progressDialog = new ProgressDialog(this , ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissDialog(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void sdBaseInfo(int recordNum, int picNum) {
        Log.e(TAG, "sdBaseInfo: "+recordNum + " "+picNum );
        // A count of zero only shows a toast; no progress dialog is opened.
        if(picNum == 0){
            mHandler.obtainMessage(NULL).sendToTarget();
        }else{
            mHandler.obtainMessage(SHOWDIALOG,picNum).sendToTarget();
        }
    }

    @Override
    public void sdFileListInfo(LogicWiFi.lgSdCarFileNode[] FileNodeArray, int AllCount, byte IsNewPro, int Even) {
        if (FileNodeArray != null && FileNodeArray.length > 0) {
            // An Even of 0 or 1 starts a fresh listing, so nodes from an earlier listing are
            // dropped before the new batch is added.
            if (Even == 1 || Even == 0) {
                sdCarFilelist.clear();
            }
            for (int i = 0; i < FileNodeArray.length; i++) {
                sdCarFilelist.add(FileNodeArray[i]);
                Log.e(TAG, "sdFileListInfo: "+FileNodeArray[i].FileName );
            }
            // The queue is handed to the download chain once the library marks the listing
            // finished (Even 3 or 4) or one batch already holds all AllCount nodes.
            if (Even == 4 || Even == 3 || FileNodeArray.length == AllCount) {
                mHandler.obtainMessage(DOWNLOAD).sendToTarget();
            }
        }
    }

    @Override
    public void downloadInfo(int even, byte fileType, int fileId, long fileSize , long recvSize, String fileName) {
        Log.e(TAG, "downloadInfo: "+even + " "+ fileType + " " +fileId +" "+ fileSize +" "+recvSize +" "+fileName );
        // Only events 3 and 4, which the log marks as download complete, advance the queue; every
        // other event is logged and ignored.
        if (even == 3 || even == 4) {
            Log.e(TAG, "downloadInfo: 下载完成" );
            if (sdCarFilelist.size() > 0) {
                LogicWiFi.lgSdCarFileNode anotherFile = sdCarFilelist.get(0);
                // Removing the head before posting DOWNLOAD is what makes the next message start
                // the following file instead of repeating this one.
                sdCarFilelist.remove(0);
                if (anotherFile != null) {
                    progressDialog.setProgress(++picPosition);
                    mSdPicList.add(anotherFile);
                    // After the last file the dialog is closed and REFRESH rebuilds the grid from
                    // what is now on disk.
                    if (sdCarFilelist.size() == 0) {
                        Log.e(TAG, "downloadInfo: REFRESH" );
                        dismissDialog();
                        mHandler.obtainMessage(REFRESH).sendToTarget();//REFRESH
                    } else {
                        mHandler.obtainMessage(DOWNLOAD).sendToTarget();
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_back:
                finish();
                break;
            case R.id.selector:
                selectorPhoto();
                break;
            case R.id.delete:
                deletePhoto();
                break;
        }
    }

    /**
     * Outside selection mode the delete button does nothing.
     */
    private void deletePhoto(){
       if(isSelect){
           if(selectFileLs.isEmpty()){
               // Any earlier toast is cancelled first so repeated taps replace the message instead
               // of queuing several.
               if (toast == null) {
                   toast = Toast.makeText(this , "Select Picture" ,Toast.LENGTH_SHORT);
                   toast.show();
               } else {
                   toast.cancel();
                   toast = Toast.makeText(this , "Select Picture" ,Toast.LENGTH_SHORT);
                   toast.show();
               }
           }else{
               AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Tips");
               setPositiveButton(builder);
               // Both buttons are added to the same builder before the dialog is built and shown.
               setNegativeButton(builder).create().show();
           }
       }
    }

    /**
     * 取消
     * @param builder
     * @return
     */
    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {

        // The listener does nothing; the dialog closes itself when the button is pressed.
        return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * 添加删除操作
     * @param builder
     * @return
     */
    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter is updated first, while selectFileLs still holds the selected items.
                sdCardAdapter.deletePhoto(selectFileLs);
                if(!selectFileLs.isEmpty()){

                    for( int i = 0 ; i < selectFileLs.size();i++ ){
                        // Each picture is deleted on the card by its file name, and then its local
                        // copy is deleted if a path is set and the file exists.
                        logicWiFi.DeleteSdCarFile(selectFileLs.get(i).getFileName());
                        if(selectFileLs.get(i).getPhotoPath() != null){
                            File filev = new File(selectFileLs.get(i).getPhotoPath());
                            Log.e(TAG, "onClick: delete "+selectFileLs.get(i).getPhotoPath() );
                            if(filev.exists()){
                                Log.e(TAG, "onClick: delete "+selectFileLs.get(i).getPhotoPath() );
                                filev.delete();
                            }
                        }
                    }
                    // Clearing the list and leaving selection mode resets the screen to its normal
                    // viewing state.
                    selectFileLs.clear();
                    isSelect = false;
                    selector.setImageResource(R.drawable.selectedbtn_nor);
                    // With no pictures left both buttons are disabled, since there is nothing to
                    // select or delete.
                    if(sdCardAdapter.getCount() == 0){
                        delete.setEnabled(false);
                        selector.setEnabled(false);
                    }
                }
            }
        });
    }

    private void updateGallery(String filename)//filename是我们的文件全名，包括后缀
    {
        // Asks the media scanner to index the given path; the completion listener does nothing.
        MediaScannerConnection.scanFile(this, new String[] { filename }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    private void selectorPhoto(){
        if (!isSelect) {
            isSelect = true;
            Log.e(TAG, "selectorPhoto: isSelect = true" );
            selector.setImageResource(R.drawable.selectedbtn_pre);
        } else {
            Log.e(TAG, "selectorPhoto: isSelect = false" );
            isSelect = false;
            selector.setImageResource(R.drawable.selectedbtn_nor);
            sdCardAdapter.clear();
            selectFileLs.removeAll(selectFileLs);
        }
    }

    /**
     * The singleton's file listener is dropped, so the card's callbacks no longer reach this
     * screen once it is gone.
     */
    @Override
    protected void onDestroy() {
        logicWiFi.setSdcardFileNoteListener(null);
        sdCardAdapter.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped view's holder gives direct access to the check overlay, so no full grid
        // refresh is needed.
        ScanImage currentfile = sdCardAdapter.getItem(position);
        SdCardAdapter.ViewHolder holder = (SdCardAdapter.ViewHolder) view.getTag();

        if (isSelect) {

            if (selectFileLs.contains(currentfile)) {
                holder.image2.setVisibility(View.GONE);
                // The adapter also records the selection by position, in string form, so that
                // rebuilt views can show the same mark.
                sdCardAdapter.delNumber("" + position);
                selectFileLs.remove(currentfile);
            } else {
                holder.image2.setVisibility(View.VISIBLE);
                sdCardAdapter.addNumber(""+position);
                selectFileLs.add(currentfile);
            }

        }else{

            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            Log.e(TAG, "onItemClick: "+ sdCardAdapter.getItem(position).getPhotoPath() );
            localIntent.setDataAndType(Uri.parse("file://" +sdCardAdapter.getItem(position).getPhotoPath()), "image/*");
            this.startActivity(localIntent);
        }
    }

    // 异步加载图片
    class AsyncLoadedPhotoImage extends AsyncTask<Object, ScanImage, Boolean>{

        @Override
        protected Boolean doInBackground(Object... params)
        {
            Log.e(TAG, "异步加载sd图片" );
            boolean result = false;
            File sdphotofolder = new File(logicWiFi.SdPhotoDlPath);
            File [] photofilesname = sdphotofolder.listFiles();

            // A missing or empty download folder yields false, which leaves the delete button
            // disabled.
            if(photofilesname == null || photofilesname.length == 0) {
                return result;
            }

            //先根据文件的修改日期进行排列
            Arrays.sort(photofilesname, new Comparator<File>() {

                public int compare(File f1, File f2) {
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            for (int i = 0; i < photofilesname.length; i++)
            {
                //先判断文件是否存在
                if (photofilesname[i].isFile())
                {
                    File file = photofilesname[i];
                    String name = file.getName();

                    //若果是jpg文件
                    if (name.endsWith(".jpg"))
                    {
                        String filePath = file.getAbsolutePath();
                        //将读取到的图片添加到适配器中，刷新列表
                        ScanImage loadImage = new ScanImage(filePath, null , name , 3 , 100);
                        publishProgress( loadImage);
                        // Result turns true once at least one JPEG has been published.
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(ScanImage... value)
        {
            Log.e(TAG, "onProgressUpdate: "+value[0].getFileName() );
            for( int i =0 ; i< value.length;i++){
                sdCardAdapter.addFiles(value[i]);
            }

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if(!result) {
                // 设置按钮不可用
                delete.setEnabled(false);
                delete.setEnabled(false);
            }
            else
            {
                delete.setImageResource(R.drawable.deletebtn_nor);
                delete.setEnabled(true);
            }
            // Refreshing here redraws the grid once loading is done, after the items were added
            // one by one.
            sdCardAdapter.notifyDataSetChanged();
        }

    }

}
