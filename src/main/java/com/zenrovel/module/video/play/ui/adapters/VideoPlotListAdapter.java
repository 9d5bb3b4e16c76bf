/*
 * Lists a video's episodes as numbered cells and tracks one selected episode by its seg number.
 * Binding paints the selected cell with the playing background and primary colour. A click on
 * another episode updates the selection, reports it to the optional listener and repaints every
 * cell.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;

public class VideoPlotListAdapter extends RecyclerView.Adapter<VideoPlotListAdapter.ViewHolder> {
    private VideoDetailEntity.Episode[] episodes;

    /**
     * Seg number of the selected episode; -1 means none is highlighted until the first click.
     * Selection is by seg, so episodes sharing a seg are highlighted together.
     */
    private int selectedSeg = -1;

    public interface OnEpisodeSelectedListener {
        void onEpisodeSelected(VideoDetailEntity.Episode episode);
    }

    private OnEpisodeSelectedListener episodeListener = null;

    public VideoPlotListAdapter(VideoDetailEntity.Episode[] episodes) {
        this.episodes = episodes;
    }

    public void setEpisodeListener(OnEpisodeSelectedListener listener) {
        episodeListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppConfig.appContext).inflate(R.layout.video_seg_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoDetailEntity.Episode episode = episodes[position];
        int seg = episode.seg;
        holder.mSegText.setText(String.valueOf(seg));
        if (selectedSeg == seg) {
            holder.itemView.setBackgroundResource(R.drawable.seg_bg_playing);
            holder.mSegText.setTextColor(AppConfig.appContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.seg_bg_normal);
            holder.mSegText.setTextColor(AppConfig.appContext.getResources().getColor(R.color.text_little_black));
        }
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, because the position captured at bind time may
            // be stale after the list changes.
            VideoDetailEntity.Episode clicked = episodes[holder.getAdapterPosition()];
            if (selectedSeg == clicked.seg) {
                // Clicking the already selected episode does nothing and does not notify the
                // listener.
                return;
            }
            selectedSeg = clicked.seg;
            if (episodeListener != null) {
                episodeListener.onEpisodeSelected(clicked);
            }
            // A full refresh rebinds both the old and the new selected cell with their new
            // colours.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return episodes.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_video_seg)
        TextView mSegText;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
