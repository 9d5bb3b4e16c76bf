/*
 * Shows the same video list as VideoListAdapter in a portrait item layout: only view creation is
 * replaced, while binding, data and the VideoViewHolder type come from the parent.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.VideoListEntity;

import java.util.List;

public class VideoListPortraitAdapter extends VideoListAdapter {

    public VideoListPortraitAdapter(List<VideoListEntity.DataBean> videos, Context context) {
        super(videos, context);
    }

    @Override
    public VideoListAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the application context, not the context given to the constructor.
        View view = LayoutInflater.from(AppConfig.appContext).inflate(R.layout.video_list_portrait_item, parent, false);
        return new VideoListAdapter.VideoViewHolder(view);
    }
}
