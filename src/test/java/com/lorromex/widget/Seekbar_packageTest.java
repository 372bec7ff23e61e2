/*
 * Builds Seekbar_package in a plain activity from an empty attribute set and drives it with
 * synthetic touches, checking the shown value, the static tinyelev and what is kept in default
 * shared preferences. setMode chooses which trim is shown and loaded: mode 2 the one saved as
 * tinyaile, mode 1 the one saved as tinyelev.
 */
package com.lorromex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trim slider. At a height of 320 the bar is 128 wide, its centre at 64. */
@RunWith(RobolectricTestRunner.class)
public class Seekbar_packageTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

    private Seekbar_package inflated() {
        return new Seekbar_package(activity, Robolectric.buildAttributeSet().build());
    }

    /**
     * Events have y fixed at 5 and times 0; only x varies between the tests.
     */
    private static void touch(Seekbar_package bar, int action, float x) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    private static void drag(Seekbar_package bar, float from, float to) {
        touch(bar, MotionEvent.ACTION_DOWN, from);
        touch(bar, MotionEvent.ACTION_MOVE, to);
        touch(bar, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void aDragSetsTheTrimAndSetModeLoadsItAgain() {
        Seekbar_package bar = inflated();
        bar.setMode(2);
        // An unsaved trim starts at 32, the middle of its 0 to 63 range.
        assertEquals("32", bar.seekbartext.getText().toString());
        drag(bar, 10, 30);
        // 128 pixels over 64 steps is 2 pixels a step, so a 20-pixel drag adds 10: 32 + 10 = 42.
        assertEquals("42", bar.seekbartext.getText().toString());
        assertEquals(42, preferences.getInt("tinyaile", 0));
        // The other trim's key is untouched, so reading it with default 32 gives 32.
        assertEquals(32, preferences.getInt("tinyelev", 32));
        Seekbar_package again = inflated();
        again.setMode(2);
        // A new bar in mode 2 loads the 42 saved by the first bar, and mode 1 shows the untouched
        // 32.
        assertEquals("42", again.seekbartext.getText().toString());
        again.setMode(1);
        assertEquals("32", again.seekbartext.getText().toString());
    }

    @Test
    public void trimStopsAtTheEndsAndAPressOnTheCentreResets() {
        Seekbar_package bar = inflated();
        bar.setMode(1);
        drag(bar, 10, 300);
        // Dragging far past either end clamps the value to 63 or 0.
        assertEquals(63, Seekbar_package.tinyelev);
        drag(bar, 100, -300);
        assertEquals(0, Seekbar_package.tinyelev);
        // A press and release at the centre, x 64, resets the value to 32 and saves 0 under
        // elevposition.
        drag(bar, 64, 64);
        assertEquals(32, Seekbar_package.tinyelev);
        assertEquals(0f, preferences.getFloat("elevposition", 1), 0);
        // Dragging from the centre still moves the trim, clamped at 63 as before.
        drag(bar, 64, 300);
        assertEquals(63, Seekbar_package.tinyelev);
    }
}
