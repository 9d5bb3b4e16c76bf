/*
 * Supplies word suggestions from a list of SearchAutomatedWordEntity.DataBean to an AdapterView,
 * one search_automated_word_layout row per entry showing its word. Rows are recycled: a new row
 * gets a ViewHolder stored as the view's tag, and a reused row gets its holder back from that tag
 * before the text is set.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.SearchAutomatedWordEntity;

import java.util.ArrayList;

public class AutomatedWordsAdapter extends BaseAdapter {

    private ArrayList<SearchAutomatedWordEntity.DataBean> words = new ArrayList<>();

    public AutomatedWordsAdapter(ArrayList<SearchAutomatedWordEntity.DataBean> words) {
        // The caller's list reference is kept as is and must not be null, since getCount calls
        // size() on it.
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
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = LayoutInflater.from(AppConfig.appContext).inflate(R.layout.search_automated_word_layout, parent, false);
            holder = new ViewHolder(convertView);
            holder.keyword = convertView.findViewById(R.id.search_keyword);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and reused rows alike, so a recycled row always shows the word at its
        // current position.
        holder.keyword.setText(words.get(position).word);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.search_keyword)
        TextView keyword;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
