/*
 * Holds the items behind a thumbnail grid, plus a separate list of marked positions kept as text.
 * getView asks the subclass for each item's picture and shows the check mark when the position's
 * text is in that list. add and deletePhoto change the items and refresh the grid, while addNumber
 * and delNumber change only the marks, so the screens must refresh the grid themselves after
 * changing marks. The marks are positions, so deletePhoto drops them all when items are removed.
 */
package com.lorromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorromex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of thumbnails with a check mark over each marked position. The screens keep the marks by
 * position, as text, through addNumber and delNumber.
 */
public abstract class ThumbnailAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    /**
     * Each mark is the decimal text of a position, so "3" marks the fourth cell; addNumber accepts
     * duplicates.
     */
    private List<String> numbers = new ArrayList<>();

    public ThumbnailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The item's picture, or null for the placeholder.
     */
    protected abstract Bitmap thumbnail(T item);

    protected void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public T getItemL(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addNumber(String number) {
        numbers.add(number);
    }

    public void delNumber(String number) {
        // List.remove(Object) drops only the first equal string, so a position that was added
        // twice stays marked after a single delNumber.
        numbers.remove(number);
    }

    /**
     * Drops every mark; the items stay.
     */
    public void clear() {
        numbers.clear();
        notifyDataSetChanged();
    }

    public void deletePhoto(List<T> deleted) {
        // removeAll matches items by equals. The marks are then cleared because later items shift
        // down: after item 0 is removed, item 1 is at position 0.
        items.removeAll(deleted);
        numbers.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_thumbnail, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.thumbnail);
            holder.image2 = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // thumbnail runs on every getView call, so a subclass that decodes from a file decodes
        // again on each redraw or scroll.
        Bitmap bitmap = thumbnail(items.get(position));
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            holder.image.setImageResource(R.drawable.thumb_placeholder);
        }
        // The string "" + position is the form the screens pass to addNumber, so position 2
        // matches the mark "2".
        holder.image2.setVisibility(numbers.contains("" + position) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * A quarter of the picture's width and height; null when the file is no picture.
     */
    protected static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 keeps every fourth pixel in each direction, so a 800x600 file decodes
        // to 200x150.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class ViewHolder {
        public ImageView image;
        public ImageView image2;
    }
}
