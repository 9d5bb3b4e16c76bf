/*
 * Binds favourite-video rows in a checkable list: each row shows a cover image, title and release
 * time, and then the base adapter finishes the binding, using the check-on and check-off drawables
 * given to it at construction.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrovel.lib.common.network.entity.CheckableBean;
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.FavEntity;

import java.util.List;

public class VideoFavAdapter extends CheckableAdapter {

    public VideoFavAdapter(List<CheckableBean> list, Context mContext) {
        super(list, mContext, R.drawable.ic_check_on, R.drawable.ic_check_off);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_fav_item, parent, false);
        return new ItemViewHolder(view, R.id.check_box, R.id.image, R.id.video_name, R.id.video_desc);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Items arrive as CheckableBean and are cast here, so the list must hold
        // FavEntity.DataBean entries.
        FavEntity.DataBean item = (FavEntity.DataBean) beans.get(position);
        if (item == null) {
            // A null item leaves the whole row unbound, including the base binding below.
            return;
        }
        // The horizontal picture wins; an empty or null pic_h falls back to pic_v.
        ImageLoader.loadHorizontal(context, holder.image, TextUtils.isEmpty(item.pic_h) ? item.pic_v : item.pic_h);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.release_time);
        super.onBindViewHolder(holder, position);
    }
}
