/*
 * Shows an episode grid from an Episode array, one video_seg_item row per episode. Each row shows
 * the segment title or number, an optional tag badge and a downloaded flag, and is highlighted
 * when its seg equals selectedSeg. updatePlayingSeg copies the seg of
 * PlaybackController.currentEpisode into selectedSeg and rebinds every row. A row click asks
 * PlaybackController.restartEpisode to play that row's array index.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.VideoDetailEntity.Episode;
import com.zenrovel.module.video.play.PlaybackController;

/**
 * 集数选择列表
 */
public class VideoEpisodeListAdapter extends RecyclerView.Adapter {

    private Episode[] episodes;
    /**
     * Holds a seg value, not an array index. At -1 no row is highlighted until updatePlayingSeg
     * runs.
     */
    private int selectedSeg = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VideoEpisodeListAdapter(Episode[] episodes) {
        this.episodes = episodes;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppConfig.appContext).inflate(R.layout.video_seg_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        Episode episode = episodes[position];
        int seg = episode.seg;
        // Falls back to the numeric seg when segTitle is null or empty, so seg 3 shows "3".
        if (!TextUtils.isEmpty(episode.segTitle)) {
            holder.mSegText.setText(episode.segTitle);
        } else {
            holder.mSegText.setText(String.valueOf(seg));
        }

        // 剧集角标
        if (TextUtils.isEmpty(episode.tag)) {
            // Both branches set visibility, so a recycled row never keeps the badge or the flag of
            // the episode it showed before.
            holder.mSegTag.setVisibility(View.GONE);
        } else {
            holder.mSegTag.setText(episode.tag);
            holder.mSegTag.setVisibility(View.VISIBLE);
        }

        // 该剧集已缓存
        if (!TextUtils.isEmpty(episode.localPath)) {
            holder.mDlFlag.setBackgroundResource(R.drawable.ic_downloaded);
            holder.mDlFlag.setVisibility(View.VISIBLE);
        } else {
            holder.mDlFlag.setVisibility(View.GONE);
        }

        // 设置播放效果样式
        if (selectedSeg == seg) {
            holder.itemView.setBackgroundResource(R.drawable.seg_bg_playing);
            holder.mSegText.setTextColor(AppConfig.appContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.seg_bg_normal);
            holder.mSegText.setTextColor(AppConfig.appContext.getResources().getColor(R.color.text_little_black));
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time. getAdapterPosition
            // returns -1 while a layout is pending, and the range check filters that out.
            int pos = holder.getAdapterPosition();
            if (pos >= 0 && pos < episodes.length) {
                PlaybackController.restartEpisode(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes.length;
    }

    public void updatePlayingSeg() {
        // currentEpisode is read without a null check, so it must be set before this is called.
        int seg = PlaybackController.currentEpisode.seg;
        if (seg != selectedSeg) {
            selectedSeg = seg;
            // Rebinds only when the seg changed; a full notify lets both the previous and the new
            // row restyle.
            notifyDataSetChanged();
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.tv_video_seg) TextView mSegText;
      @BindView(R.id.tv_video_seg_tag) TextView mSegTag;
      @BindView(R.id.iv_flag_bg) ImageView mDlFlag;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
