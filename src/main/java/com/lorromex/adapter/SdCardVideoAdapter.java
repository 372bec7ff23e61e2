package com.lorromex.adapter;

import android.content.Context;

/**
 * The card's videos, shown by the thumbnails fetched from the card.
 */
public class SdCardVideoAdapter extends SdCardAdapter {
    public SdCardVideoAdapter(Context context) {
        super(context);
    }
}
