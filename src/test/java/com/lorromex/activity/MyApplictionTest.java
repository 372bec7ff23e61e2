package com.lorromex.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started in portrait still takes the longer side as width. */
@RunWith(RobolectricTestRunner.class)
public class MyApplictionTest {
    @Test
    public void widthIsTheLongerSide() {
        assertEquals(470, MyAppliction.width);
        assertEquals(320, MyAppliction.height);
    }
}
