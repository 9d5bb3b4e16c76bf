/*
 * Binds play records to rows of the video_fav_item layout: a horizontal thumbnail, the title, and
 * a subtitle built from the last-played segment and position. In select mode the check box shows
 * each record's checked state. It passes the on and off check drawables to CheckableAdapter and
 * finishes each bind through the base class.
 */
package com.zenrovel.module.video.play.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrovel.lib.common.network.entity.CheckableBean;
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter;
import com.zenrovel.lib.common.utils.DateUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.PlayRecord;

import java.util.List;

public class PlayRecordAdapter extends CheckableAdapter {

    public PlayRecordAdapter(List<CheckableBean> result, Context context) {
        super(result, context, R.drawable.ic_check_on, R.drawable.ic_check_off);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_fav_item, parent, false);
        // The ids given here are the check box, image, title and subtitle views that the holder
        // exposes.
        return new ItemViewHolder(itemView, R.id.check_box, R.id.image, R.id.video_name, R.id.video_desc);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PlayRecord record = (PlayRecord) beans.get(position);

        ImageLoader.loadHorizontal(context, holder.image, record.pic);

        holder.titleView.setText(record.title);
        // A seg above zero fills the first slot of the description with the formatted segment
        // label; otherwise that slot gets an empty string, leaving only the formatted lastPos
        // duration.
        if (record.seg > 0) {
            holder.subtitleView.setText(String.format(context.getString(R.string.last_video_record_desc),
                    String.format(context.getString(R.string.seg), record.seg),
                    DateUtils.formatDuration(record.lastPos)));
        } else {
            holder.subtitleView.setText(String.format(context.getString(R.string.last_video_record_desc),
                    "", DateUtils.formatDuration(record.lastPos)));
        }
        if (selectMode) {
            // Outside select mode this method sets no check box background.
            holder.checkBox.setBackgroundResource(record.checked ? R.drawable.ic_check_on : R.drawable.ic_check_off);
        }
        // The base bind runs last, after the row content has been filled in.
        super.onBindViewHolder(holder, position);
    }

}
