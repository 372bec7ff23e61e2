/*
 * A base screen that the other activities extend. On creation it plays an entry animation, lets
 * its window show over the lock screen and turn the screen on, and takes a dimmed-screen wake lock
 * that onDestroy releases. Every lifecycle callback logs at error level. A restart plays a
 * separate back animation. Two private helpers check whether any display is on and read the system
 * brightness setting.
 */
package com.lorromex.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lorromex.R;

public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";

    PowerManager.WakeLock wakeLock = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, this sets the animation pair for the transition that
        // opened this screen.
        overridePendingTransition(R.anim.anim_ente, R.anim.anim_exit);
        Log.e(TAG, "onCreate: ");
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        acquireWakeLock();
    }

    private PowerManager manager;
    /**
     * The null check keeps one lock per instance, so a second call creates nothing new. SCREEN_DIM
     * keeps the screen at least dimmed while the lock is held. ON_AFTER_RELEASE keeps it lit for a
     * while after release. There is no timeout, so the lock stays held until releaseWakeLock runs.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");
            wakeLock.acquire();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back to this screen from one stacked above it, so the
        // back pair of animations is used here instead of the entry pair.
        overridePendingTransition(R.anim.back_ente, R.anim.back_exit);
        Log.e(TAG, "onRestart: ");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // This pairs with the acquireWakeLock call in onCreate, so the lock lives exactly as long
        // as the activity.
        releaseWakeLock();
    }

    /**
     * A lock that is not currently held is left alone, because releasing it again would throw.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * On API 20 and later, any display in state ON or UNKNOWN counts as on. For example, one
     * display OFF and one UNKNOWN gives true. Older versions ask PowerManager.
     */
    private boolean isScreenOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = dm.getDisplays();
            for (Display display : displays) {
                if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN) {
                    return true;
                }
            }
            return false;
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        }
    }

    /**
     * Returns 0 when the brightness setting is missing, after printing the stack trace.
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        ContentResolver cr = getContentResolver();
        try {
            systemBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }


}
