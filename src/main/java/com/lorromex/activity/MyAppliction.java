/*
 * The application object for the app. On startup it records the screen size in landscape order in
 * static width and height, then makes sure the photo and video folders exist. The folder paths are
 * static fields read from FileManageSys when the class loads.
 */
package com.lorromex.activity;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;
import android.util.DisplayMetrics;

import com.lorromex.utils.FileManageSys;

import java.io.File;
import java.util.HashMap;

public class MyAppliction extends Application {

    public static int width;

    public static int height;

    @Override

    public void onCreate(){
        super.onCreate();
        context = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The longer side always becomes width. A portrait 1080x1920 screen gives width 1920 and
        // height 1080.
        if (dm.widthPixels < dm.heightPixels){
            width = dm.heightPixels;
            height= dm.widthPixels;
        }else {
            width = dm.widthPixels;
            height =dm.heightPixels;
        }
        createFiles();
    }

    /**
     * mkdirs also creates missing parent folders. A failure is not reported.
     */
    private void createFiles() {
        File photofolder = new File(photopath);
        File videofolder = new File(videopath);
        if (!photofolder.exists()) photofolder.mkdirs();
        if (!videofolder.exists()) videofolder.mkdirs();

    }

    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> soundID;
    static {
        soundID = new HashMap<Integer, Integer>();
    }

    /**
     * These static initialisers run at class load, before onCreate, so createFiles always sees the
     * paths set.
     */
    public static String photopath = FileManageSys.get_snapshot_path();
    public static String videopath = FileManageSys.get_record_path();
    public static boolean ISHARDDECODE = false;
    public static int BOARD_ID ;
    private static Context context;
}
