/*
 * Shows the recorded videos in a grid and lets the user play one or delete a selection. A
 * background task lists the record directory newest first and pairs each video with a .jpg of the
 * same base name as its thumbnail. It then feeds the pairs to the adapter one by one. videolist is
 * filled in the same order, so a grid position indexes both. Tapping an item plays it, or in
 * selection mode toggles it in selectFileLs and selectVideoPaths together; the delete button then
 * removes the chosen files and adapter items and rescans each deleted path.
 */
package com.lorromex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorromex.R;
import com.lorromex.adapter.VideoAdapter;
import com.lorromex.mode.LoadVideo;
import com.lorromex.utils.FileManageSys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.selector)
    ImageView selector;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.gridview)
    GridView gridview;
    /**
     * True while selection mode is on; taps then toggle items instead of playing them, and the
     * delete button acts only in this mode.
     */
    private boolean isSelect;
    private VideoAdapter saImageItems;
    private LoadVideo loadimg;
    private Toast toast;
    public static String cur_file;
    private String viding;
    /**
     * Directory read by AsyncLoadedImage, taken once when the activity object is created.
     */
    private String path = FileManageSys.get_record_path();
    /**
     * Absolute paths of every video found, in the same newest-first order as the adapter items, so
     * index i here belongs to grid position i.
     */
    private ArrayList<String> videolist = new ArrayList<>();
    /**
     * Decoded .jpg files from the same directory, used only to look up each video's thumbnail.
     */
    private List<LoadVideo> photolist = new ArrayList<>();
    /**
     * Kept in parallel with selectVideoPaths: the adapter item here and its video path there, added
     * and removed together.
     */
    private List<LoadVideo> selectFileLs = new ArrayList<>();

    /**
     * Video paths of the selected items, one per entry of selectFileLs.
     */
    private List<String> selectVideoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        icBack.setOnClickListener(this);
        selector.setOnClickListener(this);
        delete.setOnClickListener(this);
        // The task's progress updates are posted to the main thread, which stays busy in onCreate
        // until initView returns, so saImageItems is assigned before addPhoto is first called.
        new AsyncLoadedImage().execute();
        saImageItems = new VideoAdapter(this);
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.selector:
                selectorVideos();
                break;
            case R.id.delete:
                deleteVideos();
                break;
        }
    }

    /**
     * Does nothing outside selection mode. With nothing selected it shows a hint, cancelling any
     * earlier hint first so repeated taps don't queue toasts; otherwise it asks for confirmation
     * in a dialog whose delete button does the work.
     */
    private void deleteVideos() {
        if (isSelect) {
            if (selectFileLs.isEmpty()) {
                if (toast == null) {
                    toast = Toast.makeText(this, "Select Picture", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.cancel();
                    toast = Toast.makeText(this, "Select Picture", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Tips");
                setPositiveButton(builder);
                setNegativeButton(builder).create().show();
            }
        }
    }

    /**
     * Cancel button with an empty listener: the dialog just closes and the selection stays as it
     * was.
     */
    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        builder
                .setNegativeButton("cancel",
                        new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
        return builder;
    }

    /**
     * Delete button: removes the selected items from the adapter, deletes each item's file and
     * each selected video, rescans every deleted path, empties both selection lists and leaves
     * selection mode.
     */
    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        builder
                .setPositiveButton("delete",
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Each item's file is its matched .jpg thumbnail, or the video
                                // path itself when no thumbnail matched. Video files are removed
                                // in the loop over selectVideoPaths below.
                                saImageItems.deletePhoto(selectFileLs);
                                for (LoadVideo loadimg : selectFileLs) {
                                    File file = new File(loadimg.getFileName());
                                    file.delete();
                                    updateGallery(file.getAbsolutePath());
                                }
                                // removeAll with the list itself empties it; selectVideoPaths is
                                // still needed by the loops below, so it is emptied only after
                                // them.
                                selectFileLs.removeAll(selectFileLs);
                                // Dropping the same paths from videolist is what keeps index i
                                // there matching grid position i once these items leave the
                                // adapter.
                                for (String img : selectVideoPaths) {
                                    if (videolist.contains(img)) {
                                        videolist.remove(img);
                                    }
                                }
                                for (String itemvideo : selectVideoPaths) {
                                    File file = new File(itemvideo);
                                    file.delete();
                                    updateGallery(file.getAbsolutePath());
                                }
                                selectVideoPaths.removeAll(selectVideoPaths);
                                isSelect = false;
                                selector.setImageResource(R.drawable.selectedbtn_nor);
                                // With the grid empty, both buttons are disabled since nothing is
                                // left to select or delete.
                                if (saImageItems.getCount() == 0) {
                                    delete.setEnabled(false);
                                    selector.setEnabled(false);
                                }
                            }

                        });
        return builder;
    }

    /**
     * Asks the media scanner to rescan a path so the system media store notices the deleted file;
     * the completion callback is empty, so the result is not used.
     */
    private void updateGallery(String filename) {
        MediaScannerConnection.scanFile(this, new String[]{filename}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Toggles selection mode. Leaving it resets the adapter and empties both selection lists
     * together, so they stay the same length.
     */
    private void selectorVideos() {
        if (!isSelect) {
            isSelect = true;
            selector.setImageResource(R.drawable.selectedbtn_pre);
        } else {
            isSelect = false;
            selector.setImageResource(R.drawable.selectedbtn_nor);
            saImageItems.clear();
            selectFileLs.removeAll(selectFileLs);
            selectVideoPaths.removeAll(selectVideoPaths);
        }
    }

    /**
     * The position indexes both the adapter and videolist. In selection mode the tap toggles the
     * item: the image2 overlay, the adapter's number for the position as a string, and both
     * selection lists change together; tapping position 3 twice adds "3" and then removes it.
     * Outside selection mode the video is played.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        loadimg = saImageItems.getItemL(position);
        VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) view.getTag();
        viding = videolist.get(position);
        if (isSelect) {
            // Membership in selectFileLs decides the toggle; selectVideoPaths is updated in step
            // with it.
            if (selectFileLs.contains(loadimg)) {
                holder.image2.setVisibility(View.GONE);
                saImageItems.delNumber(position + "");
                selectFileLs.remove(loadimg);
                selectVideoPaths.remove(viding);
            } else {
                holder.image2.setVisibility(View.VISIBLE);
                saImageItems.addNumber(position + "");
                selectFileLs.add(loadimg);
                selectVideoPaths.add(viding);
            }
        } else {
            // The player reads the path from a static field, so it must be set before the activity
            // starts.
            MyVideoPlayer.uri = viding;
            Log.e("123456", "onItemClick: " + viding);
            Intent intent = new Intent(this, MyVideoPlayer.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        saImageItems.clear();
        super.onDestroy();
    }

    /**
     * Lists the record directory off the main thread and publishes one LoadVideo per video;
     * returns true only if at least one video was published.
     */
    class AsyncLoadedImage extends AsyncTask<Object, LoadVideo, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            File file = new File(path);
            // A missing directory is created and the task returns false, so the grid stays empty
            // and onPostExecute shows No Video.
            if (!file.exists()) {
                file.mkdirs();
            } else {
                File[] files = file.listFiles();
                // listFiles returns null when the path is not a readable directory.
                if (files == null) {
                    return false;
                }
                // newest first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Returns 1 when f2 is newer, placing f2 before f1; f1 at 100 and f2 at
                        // 200 gives diff 100, so f2 sorts first. Comparing signs avoids casting
                        // the long difference to int.
                        long diff = f2.lastModified() - f1.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff == 0)
                            return 0;
                        else
                            return -1;
                    }

                });
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].isFile()) {
                        String filename = files[i].getName();
                        // Only these three extensions count as videos; other files are ignored
                        // unless they end in .jpg.
                        if (filename.endsWith(".mp4") || filename.endsWith(".mov") || filename.endsWith(".avi")) {
                            String filePath = files[i].getAbsolutePath();
                            videolist.add(filePath);
                        }
                        if (filename.endsWith(".jpg")) {
                            String filePath = files[i].getAbsolutePath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at half width and half height, a quarter of the pixels; a
                            // file that fails to decode gets no entry, so its video shows without
                            // a thumbnail.
                            options.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                            if (bitmap != null) {
                                LoadVideo loadImage = new LoadVideo(filePath, bitmap);
                                photolist.add(loadImage);
                            }
                        }
                    }
                }

                // Matching is by path with the extension removed; every accepted suffix is four
                // characters, so length - 4 always cuts exactly that. For example /rec/a.mp4 and
                // /rec/a.jpg both become /rec/a. When no .jpg matches, the item keeps the video
                // path and a null bitmap.
                for (String itemv : videolist) {
                    String itemvname = itemv.substring(0, itemv.length() - 4);
                    LoadVideo itemptrue = new LoadVideo(itemv, null);//照片为空
                    for (LoadVideo itemp : photolist) {
                        String itempname = itemp.getFileName().substring(0, itemp.getFileName().length() - 4);
                        if (itemvname.equals(itempname))//找到对应照片
                        {
                            itemptrue = itemp;
                            break;
                        }
                    }
                    // Published in videolist order, which keeps grid positions aligned with
                    // videolist indexes.
                    publishProgress(itemptrue);
                    result = true;

                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(LoadVideo... value) {
            for (LoadVideo loadVideo : value) {
                saImageItems.addPhoto(loadVideo);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                Toast.makeText(VideoActivity.this, "No Video", Toast.LENGTH_SHORT).show();
                selector.setEnabled(false);
                delete.setEnabled(false);
            }
        }
    }
}
