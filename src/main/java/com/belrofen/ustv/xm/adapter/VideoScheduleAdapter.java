/*
 * Shows one day's scheduled videos as rows with a poster, title, genre and an episode line, and
 * starts the video detail screen on tap. ScheduleFragment builds it with a past-or-future flag. It
 * feeds page 1 through replaceData and later pages through addData, and both redraw the whole
 * list. The holder finds its views by id instead of using a binding class.
 */
package com.belrofen.ustv.xm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;
import com.belrofen.ustv.xm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list. replaceData and addData copy the given videos into it, so the caller's list
 * is not held.
 */
public class VideoScheduleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoListEntity.DataBean> items = new ArrayList<>();
    // true when the schedule date lies in the past
    private boolean isUpdated;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ScheduleViewHolder.
        bindViewHolder((ScheduleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newScheduleViewHolder(parent, viewType);
    }

    VideoScheduleAdapter(Context context, boolean isUpdated) {
        this.context = context;
        this.isUpdated = isUpdated;
    }

    void replaceData(List<VideoListEntity.DataBean> data) {
        items.clear();
        items.addAll(data);
        // Without this call the RecyclerView would keep its old item count and rows after the list
        // changed.
        notifyDataSetChanged();
    }

    void addData(List<VideoListEntity.DataBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindViewHolder(ScheduleViewHolder holder, int position) {
        VideoListEntity.DataBean item = items.get(position);
        ImageLoader.loadHorizontal(context, holder.poster, item.pic_v);
        holder.title.setText(item.title);
        holder.genre.setText(item.genre);
        // Past dates use the first wording and the schedule_yellow colour. The else branch does
        // not reset the colour. This is harmless because the flag is fixed for the adapter, so
        // every row takes the same branch.
        if (isUpdated) {
            holder.episodeText.setText("第" + item.latest + "集已更新");
            holder.episodeText.setTextColor(context.getResources().getColor(R.color.schedule_yellow));
        } else {
            holder.episodeText.setText("第" + item.latest + "集将更新");
        }
        // The lambda captures this row's item, so a recycled holder opens the video it now shows.
        holder.itemView.setOnClickListener(v->{
            VideoDetailActivity.startIfAllowed(context, item);
        });
    }

    public ScheduleViewHolder newScheduleViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.schedule_item, parent, false);
        // These ids must exist in schedule_item. If one is missing, findViewById returns null and
        // bindViewHolder fails on that view.
        return new ScheduleViewHolder(v, R.id.iv_img, R.id.tv_title, R.id.tv_genre, R.id.tv_episode);
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field holds the same view as the base class's itemView, which it hides.
         */
        private View itemView;
        private ImageView poster;
        private TextView title;
        private TextView genre;
        private TextView episodeText;

        ScheduleViewHolder(View itemView, int posterId, int titleId, int genreId, int episodeId) {
            super(itemView);
            this.itemView = itemView;

            poster = itemView.findViewById(posterId);
            title = itemView.findViewById(titleId);
            genre = itemView.findViewById(genreId);
            episodeText = itemView.findViewById(episodeId);
        }
    }
}
