/*
 * Binds search results in a RecyclerView using search_info_item rows. The RecyclerView callbacks
 * pass to createItemHolder and bindItemHolder. Binding sets the title, picks a description from
 * the episode count, loads a horizontal image, and makes the whole row call
 * VideoDetailActivity.startIfAllowed for its result. The context given to the constructor is used
 * for string resources, image loading and starting the detail screen.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.content.Context;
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
import com.zenrovel.lib.common.utils.ArrayUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.SearchResultEntity;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;

import java.util.List;

/**
 * 搜索结果RecyclerView的Adapter方法
 */

public class SearchResultAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; getItemCount and bindItemHolder read it directly.
     */
    private List<SearchResultEntity.DataBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SearchResultAdapter(Context context, List<SearchResultEntity.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppConfig.appContext).inflate(R.layout.search_info_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        // dataBean is final so that the row click below passes this row's result.
        final SearchResultEntity.DataBean dataBean = items.get(position);
        holder.mName.setText(dataBean.title);

        // episode_cnt 0 formats update_cnt_0 with latest. A count of 1 lists the genres. A count
        // of 12 with latest 5 formats update_to with 5 and 12, and a count of 12 with latest 12
        // formats finished_with with 12. A negative count sets no text.
        if (dataBean.episode_cnt == 0) {
            holder.mDes.setText(String.format(context.getResources().getString(R.string.update_cnt_0), dataBean.latest));
        } else if (dataBean.episode_cnt == 1) {
            String text = "";
            int size = ArrayUtils.size(dataBean.genre);
            // Each genre is followed by a space, so {"a","b"} gives "a b " with a trailing space.
            for (int i = 0; i < size; i++) {
                text += dataBean.genre[i];
                text += " ";
            }
            holder.mDes.setText(text);
        } else if (dataBean.episode_cnt > 1) {
            if (dataBean.latest < dataBean.episode_cnt) {
                holder.mDes.setText(String.format(context.getResources().getString(R.string.update_to), dataBean.latest, dataBean.episode_cnt));
            } else {
                holder.mDes.setText(String.format(context.getResources().getString(R.string.finished_with), dataBean.episode_cnt));
            }
        }
        // pic_h is used only when it is non-empty and begins with "http"; otherwise pic_v is
        // passed, even if pic_v is empty.
        if (!TextUtils.isEmpty(dataBean.pic_h) && dataBean.pic_h.startsWith("http")) {
            ImageLoader.loadHorizontal(context, holder.mImage, dataBean.pic_h);
        } else {
            ImageLoader.loadHorizontal(context, holder.mImage, dataBean.pic_v);
        }
        holder.rootView.setOnClickListener(v -> {
            VideoDetailActivity.startIfAllowed(context, dataBean);
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.root_layout) View rootView;
      @BindView(R.id.search_image) ImageView mImage;
      @BindView(R.id.search_name) TextView mName;
      @BindView(R.id.search_other) TextView mOther;
      @BindView(R.id.search_des) TextView mDes;
      @BindView(R.id.search_type) TextView mType;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
