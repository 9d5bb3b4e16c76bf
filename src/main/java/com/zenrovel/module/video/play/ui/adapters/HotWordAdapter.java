/*
 * Supplies the tag views for a FlowLayout of hot words: each string becomes one inflated item
 * whose text view shows it.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.module.video.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class HotWordAdapter extends TagAdapter<String> {

    /**
     * Built from the application context once per adapter, so item views don't depend on any
     * activity context.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppConfig.appContext);

    public HotWordAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        View view = inflater.inflate(R.layout.hotword_item, parent, false);
        TextView textView = view.findViewById(R.id.hotword);
        textView.setText(s);
        return view;
    }
}
