/*
 * List adapter that shows each string of the given word list as one row, in the list's own order,
 * and reuses recycled rows.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrovel.module.video.R;

import java.util.ArrayList;

/**
 * One searched word per row, newest first as the list holds them.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, not copied, so changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<String> words;

    public SearchHistoryAdapter(ArrayList<String> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_automated_word_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_keyword)).setText(words.get(position));
        return convertView;
    }
}
