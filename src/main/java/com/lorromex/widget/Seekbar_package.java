/*
 * A horizontal trim slider that sizes itself from the screen height and moves a handle as the
 * finger drags, in one of four modes chosen through setMode. Touch events pass from onTouchEvent
 * to down, move and up. move clamps the handle offset, places the handle and turns the offset into
 * a value from 0 to 63. That value is saved to shared preferences, shown in the text view and kept
 * in the mode's static field. Each mode's offset is also stored, so setMode can restore it.
 */
package com.lorromex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorromex.R;
import com.lorromex.activity.MyAppliction;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class Seekbar_package extends RelativeLayout {

    private float x, y;
    private int screenHeight = MyAppliction.height;
    private FrameLayout seekbarth;
    public TextView seekbartext;
    // position is the handle's offset from the middle of its travel, kept between -thleft and
    // thleft; positioninit is the offset when the current drag began.
    private float position = 0, positioninit = 0, elevposition = 0, aileposition = 0, ruddposition = 0, throposition = 0;
    private float downx, px;
    public float imagewidth, imageheight;
    private float seekbarwidth, thleft;
    private int setmode = 1; // 1=elev, 2=aile, 3=rudd, 4=thro
    private boolean resetOnUp = false;
    private SharedPreferences trimmerValues; // Storing trimmer values
    // Shared by every instance and open to other classes; each holds 0 to 63, with 32 for a
    // centred handle.
    public static int tinythro = 0, tinyrudd = 0, tinyaile = 0, tinyelev = 0;
    private LayoutInflater inflater;
    private RelativeLayout clicklayout;

    public Seekbar_package(Context context) {
        super(context);
    }

    public Seekbar_package(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.activity_seekbar, this, true);
        clicklayout = findViewById(R.id.tuningclicklayout);
        seekbarth = findViewById(R.id.sliderth_layout);
        seekbartext = findViewById(R.id.slidertext);
        // Integer division comes first, so the width is whole pixels. For example, a
        // height of 1081 gives 2162/5 = 432. The other sizes follow from it: a height of 432/5 =
        // 86.4, a handle of 43.2 and a travel thleft of 194.4.
        imagewidth = screenHeight * 2 / 5;
        imageheight = imagewidth / 5;
        seekbarwidth = imageheight / 2;
        thleft = (imagewidth - seekbarwidth) / 2;

        // The computed sizes are written into the inflated views' layout params, so the drawn bar
        // and handle match the figures the touch maths uses.
        clicklayout.getLayoutParams().width = (int) imagewidth;
        clicklayout.getLayoutParams().height = (int) imageheight;
        seekbarth.getLayoutParams().width = (int) seekbarwidth;

        trimmerValues = PreferenceManager.getDefaultSharedPreferences(context);// Stores trimmer values
        tinyelev = trimmerValues.getInt("tinyelev", 32);
        tinyaile = trimmerValues.getInt("tinyaile", 32);
        tinyrudd = trimmerValues.getInt("tinyrudd", 32);
        tinythro = trimmerValues.getInt("tinythro", 32);

        System.out.println("tingelev: " + tinyelev);
        System.out.println("tingaile: " + tinyaile);
        System.out.println("tingrudd: " + tinyrudd);
        System.out.println("tingthro: " + tinythro);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        y = event.getY();
        x = event.getX();

        try {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down();
                    break;
                case MotionEvent.ACTION_MOVE:
                    move();
                    break;
                case MotionEvent.ACTION_UP:
                    up();
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the gesture, so move and up events keep arriving after a down;
        // an exception from a handler is printed and the event is still consumed.
        return true;
    }

    private void down() {
        downx = x;
        px = 0;

        // The centre band reaches one handle width either side of the midpoint: with imagewidth
        // 432 and seekbarwidth 43.2, a touch at x from 172.8 up to 259.2 arms the reset.
        if (downx < imagewidth / 2 + seekbarwidth && downx >= imagewidth / 2 - seekbarwidth) {
            resetOnUp = true;
        }
        System.out.println("down: " + x + " " + y);
    }

    private void up() {

        if (setmode == 1) {
            // The dragged offset is saved before any reset, so a reset below then overwrites it
            // with 0.
            trimmerValues.edit().putFloat("elevposition", position).commit();
        } else if (setmode == 2) {
            trimmerValues.edit().putFloat("aileposition", position).commit();
        } else if (setmode == 3) {
            trimmerValues.edit().putFloat("ruddposition", position).commit();
        } else if (setmode == 4) {
            trimmerValues.edit().putFloat("throposition", position).commit();
        }
        System.out.println("up: " + x + " " + y);
        positioninit = position;
        // resetMode runs setMode, which sets positioninit back to 0 and redraws the handle in the
        // centre.
        if (resetOnUp) {
            resetMode(setmode);
            resetOnUp = false;
        }
    }

    private void move() {
        // px is measured from the down point and added to the offset from the last release, so the
        // handle carries on from where it was instead of jumping to the finger.
        px = x - downx;
        // Moves handle
        position = positioninit + px;
        // Keeps handle inside the seekbar
        if (position < -thleft) {
            position = -thleft;
        } else if (position > thleft) {
            position = thleft;
        }
        // Cancels reset
        if (!(x < imagewidth / 2 + seekbarwidth && x >= imagewidth / 2 - seekbarwidth)) {
            // Leaving the centre band at any point disarms the reset, even if the finger comes
            // back.
            resetOnUp = false;
        }
        // Adding thleft turns the centred offset into a left edge from 0 to 2 * thleft, which
        // equals imagewidth minus the handle width.
        seekbarth.setX(thleft + position);
        setTinyValues();
    }

    private void setTinyValues() {
        if (setmode == 1) {
            // The span of 2 * thleft maps onto 0 to 63, and adding 0.5 before truncating rounds to
            // nearest: with thleft 194.4, offset 97.2 gives 291.6 * 31.5 / 194.4 = 47.25, stored
            // as 47, and offset 0 gives 32.
            tinyelev = (int) ((position + thleft) * 31.5 / thleft + 0.5);
            trimmerValues.edit().putInt("tinyelev", tinyelev).commit();
            seekbartext.setText("" + tinyelev);
        } else if (setmode == 2) {
            tinyaile = (int) ((position + thleft) * 31.5 / thleft + 0.5);
            trimmerValues.edit().putInt("tinyaile", tinyaile).commit();
            seekbartext.setText("" + tinyaile);
        } else if (setmode == 3) {
            tinyrudd = (int) ((position + thleft) * 31.5 / thleft + 0.5);
            trimmerValues.edit().putInt("tinyrudd", tinyrudd).commit();
            seekbartext.setText("" + tinyrudd);
        } else if (setmode == 4) {
            tinythro = (int) ((position + thleft) * 31.5 / thleft + 0.5);
            trimmerValues.edit().putInt("tinythro", tinythro).commit();
            seekbartext.setText("" + tinythro);
        }
    }

    // Reads all four stored offsets but applies only the one for sldmode; any other number leaves
    // the current offset unchanged.
    public void setMode(int sldmode) {
        setmode = sldmode;
        elevposition = trimmerValues.getFloat("elevposition", 0);
        aileposition = trimmerValues.getFloat("aileposition", 0);
        ruddposition = trimmerValues.getFloat("ruddposition", 0);
        throposition = trimmerValues.getFloat("throposition", 0);
        if (setmode == 1) {
            position = elevposition;
        } else if (setmode == 2) {
            position = aileposition;
        } else if (setmode == 3) {
            position = ruddposition;
        } else if (setmode == 4) {
            position = throposition;
        }
        positioninit = position;

        seekbarth.setX(thleft + position);
        setTinyValues();
    }

    // Stores a zero offset for the mode, then switches to it, so the handle centres and the value
    // becomes 32.
    public void resetMode(int thismode) {
        if (thismode == 1) {
            trimmerValues.edit().putFloat("elevposition", 0).commit();
        } else if (thismode == 2) {
            trimmerValues.edit().putFloat("aileposition", 0).commit();
        } else if (thismode == 3) {
            trimmerValues.edit().putFloat("ruddposition", 0).commit();
        } else if (thismode == 4) {
            trimmerValues.edit().putFloat("throposition", 0).commit();
        }
        setMode(thismode);
    }

}
