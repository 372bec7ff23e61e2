/*
 * Shows the JPEG snapshots from the snapshot folder as a grid, newest first. Tapping an image
 * opens it in a viewer, and in selection mode several images can be picked and deleted.
 * AsyncLoadedImage decodes thumbnails on a background thread and hands each one to PhotoAdapter on
 * the UI thread. The isSelect flag, the selectFileLs list and the adapter's position markers
 * change together. The delete dialog removes the picked files from the adapter and from disk, then
 * leaves selection mode.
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
import com.lorromex.adapter.PhotoAdapter;
import com.lorromex.mode.LoadImage;
import com.lorromex.utils.FileManageSys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.selector)
    ImageView selector;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.ic_back)
    ImageView ic_back;

    @BindView(R.id.gridview)
    GridView gridview;
    private LoadImage loadimg;
    private PhotoAdapter saImageItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        initView();
    }

    private boolean isSelect;
    private Toast toast;
    /**
     * Holds the LoadImage objects picked in selection mode, as returned by the adapter. They are
     * matched with contains and remove when toggled.
     */
    private List<LoadImage> selectFileLs = new ArrayList<>();
    String path = FileManageSys.get_snapshot_path();

    private void initView() {
        ic_back.setOnClickListener(this);
        selector.setOnClickListener(this);
        delete.setOnClickListener(this);
        saImageItems = new PhotoAdapter(this);
        // Progress updates are posted to the UI thread, so they run only after initView returns
        // and the adapter is attached to the grid.
        new AsyncLoadedImage().execute();
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                Log.e("123456", "onClick: 66666666666");
                this.finish();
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
     * A tap switches selection mode on. A second tap switches it off, calls the adapter's clear
     * and empties the picked list, so nothing stays selected for next time.
     */
    private void selectorPhoto() {
        if (!isSelect) {
            isSelect = true;
            selector.setImageResource(R.drawable.selectedbtn_pre);
        } else {
            isSelect = false;
            selector.setImageResource(R.drawable.selectedbtn_nor);
            saImageItems.clear();
            selectFileLs.removeAll(selectFileLs);
        }
    }

    /**
     * Outside selection mode this does nothing. With nothing picked it shows a toast and cancels
     * any earlier one, so repeated taps don't queue up messages.
     */
    private void deletePhoto() {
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
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Tips");
                setPositiveButton(builder);
                setNegativeButton(builder).create().show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        saImageItems.clear();
        super.onDestroy();
    }

    class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            File file = new File(path);
            // A missing folder is created, and the false result leads to the "No Picture" state
            // with both buttons disabled.
            if (!file.exists()) {
                file.mkdirs();
                return false;
            }
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }


            // newest files first
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    // Sorts by modification time, newest first. The long difference is mapped to a
                    // sign because it could overflow an int. If o2 is 5000 ms newer, the result is
                    // 1 and o2 sorts before o1.
                    long diff = o2.lastModified() - o1.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }
            });

            for (int i = 0; i < files.length; i++) {
                // Folders are skipped. Only names ending in lowercase ".jpg" are loaded.
                if (!files[i].isFile()) {
                    continue;
                }
                if (files[i] != null && files[i].getName().endsWith(".jpg")) {
                    String filePath = files[i].getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes a thumbnail: the size is read first, then the picture is sampled
                    // down by powers of two until its longer side is at most 320 pixels, so
                    // 1920x1080 loads as 240x135. Files that fail to decode are skipped.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    options.inJustDecodeBounds = false;
                    // Sampling starts at 2, so even small pictures are halved. A 300x200 file
                    // loads as 150x100.
                    options.inSampleSize = 2;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 320) {
                        options.inSampleSize *= 2;
                    }
                    Bitmap img = BitmapFactory.decodeFile(filePath, options);

                    if (img != null) {
                        LoadImage li = new LoadImage(filePath, img);
                        this.publishProgress(li);
                        // The result is true once at least one picture has decoded.
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(LoadImage... value) {
            for (LoadImage li : value) {
                saImageItems.addPhoto(li);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // False means the folder was missing or unreadable, or no JPEG decoded. Selecting and
            // deleting are then disabled.
            if (!result) {
                Toast.makeText(PhotoActivity.this, "No Picture", Toast.LENGTH_SHORT)
                        .show();
                delete.setEnabled(false);
                selector.setEnabled(false);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view's tag is cast to PhotoAdapter.ViewHolder. In selection mode each tap toggles
        // the picture: image2 marks it as picked, and the position, as a string, is added to or
        // removed from the adapter.
        loadimg = saImageItems.getItemL(position);
        PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder) view.getTag();
        if (isSelect) {
            if (selectFileLs.contains(loadimg)) {
                holder.image2.setVisibility(View.GONE);
                saImageItems.delNumber(position + "");
                selectFileLs.remove(loadimg);
            } else {
                holder.image2.setVisibility(View.VISIBLE);
                saImageItems.addNumber(position + "");
                selectFileLs.add(loadimg);
            }
        } else {
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            Log.e("123456", "onItemClick: " + saImageItems.getItem(position));
            localIntent.setDataAndType(Uri.parse("file://" + saImageItems.getItem(position)), "image/*");
            startActivity(localIntent);
        }

    }

    /**
     * Cancel only dismisses the dialog and keeps the selection.
     */
    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entries leave the adapter first, then each file is deleted and rescanned.
                // Selection mode then ends, and an empty grid disables both buttons, the same as
                // the "No Picture" state.
                saImageItems.deletePhoto(selectFileLs);
                for (LoadImage file : selectFileLs) {
                    File newFile = new File(file.getFileName());
                    newFile.delete();
                    updateGallery(newFile.getAbsolutePath());
                }
                selectFileLs.removeAll(selectFileLs);
                isSelect = false;
                selector.setImageResource(R.drawable.selectedbtn_nor);
                if (saImageItems.getCount() == 0) {
                    delete.setEnabled(false);
                    selector.setEnabled(false);
                }
            }
        });
    }


    /**
     * Scanning the deleted path lets the media store drop its entry. The completion callback does
     * nothing.
     */
    private void updateGallery(String filename) {
        MediaScannerConnection.scanFile(this, new String[]{filename}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }
}
