/*
 * Shows image URLs as square thumbnails in a RecyclerView using video_image_item rows. The
 * RecyclerView callbacks pass to createItemHolder and bindItemHolder. Tapping a thumbnail starts
 * PreviewImageActivity with the full URL array under "imagelist" and the tapped index under
 * "position", using the context from the constructor.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.ui.activity.PreviewImageActivity;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.R;

/**
 * 视频相框适配器
 */

public class VideoImageAdapter extends RecyclerView.Adapter {

    private String[] imageUrls;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VideoImageAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppConfig.appContext).inflate(R.layout.video_image_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder holder, int position) {

        // Image loading uses the constructor's context, while inflation above uses the application
        // context.
        ImageLoader.loadSquare(context, holder.mVideoImage, imageUrls[position]);

        holder.mVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PreviewImageActivity.class);
                // Read at click time so the index matches the row's current place. For the third
                // image it is 2, which points into the imageUrls array sent alongside it.
                intent.putExtra("position", holder.getAdapterPosition());
                intent.putExtra("imagelist", imageUrls);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array is held by reference and must not be null, since its length is read here.
        return imageUrls.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_image) ImageView mVideoImage;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
