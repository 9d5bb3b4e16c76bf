/*
 * Shows a list of articles in a RecyclerView, choosing a horizontal or vertical item layout from
 * each entry's style. Tapping a row opens ArticleDetailActivity with the article's id and title.
 * Titles and summaries are stripped of HTML, optionally marked with a red keyword highlight, then
 * parsed back as HTML for display. The list is kept by reference with no update methods here, so
 * the caller edits it and notifies the adapter. A new keyword applies only to rows bound after
 * setKeyword.
 */
package com.belrofen.ustv.xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrovel.lib.common.utils.HtmlUtils;
import com.zenrovel.lib.common.utils.NumberUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.activity.ArticleDetailActivity;
import com.belrofen.ustv.xm.network.entiy.ArticleListEntity;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter {
    private List<ArticleListEntity.DataBean> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null or empty turns highlighting off.
     */
    private String keyword;

    public ArticleListAdapter(Context context, List<ArticleListEntity.DataBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        ArticleListEntity.DataBean bean = items.get(position);
        if (bean.style == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (viewType == 0) {
            v = inflater.inflate(R.layout.article_item_horizontal, parent, false);
        } else {
            v = inflater.inflate(R.layout.article_item_vertical, parent, false);
        }
        return new ArticleViewHolder(v);
    }

    // Wraps every occurrence of the search keyword in a red font tag
    private String highlightKeyword(String str) {
        if (TextUtils.isEmpty(keyword)) {
            return str;
        } else {
            // The match is literal and case-sensitive. With keyword "ab", "xabyAb" wraps only the
            // first "ab", because "Ab" differs in case.
            if (str.contains(keyword)) {
                return str.replace(keyword, "<font color='#FF0000'>" + keyword + "</font>");
            }
        }
        return str;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleListEntity.DataBean item = items.get(position);
        ArticleViewHolder myHolder = (ArticleViewHolder) holder;
        // Tags are stripped before highlighting, so the font tag added afterwards is what
        // Html.fromHtml turns into colour.
        String strippedTitle = HtmlUtils.stripHtmlTags(item.title);
        strippedTitle = highlightKeyword(strippedTitle);
        myHolder.tvTitle.setText(Html.fromHtml(strippedTitle));
        if (TextUtils.isEmpty(item.summary)) {
            // An empty summary hides its view. The else branch sets VISIBLE again because a
            // recycled holder may still be GONE from an earlier row.
            myHolder.tvSummary.setVisibility(View.GONE);
        } else {
            String strippedSummary = HtmlUtils.stripHtmlTags(item.summary);
            strippedSummary = highlightKeyword(strippedSummary);
            myHolder.tvSummary.setVisibility(View.VISIBLE);
            myHolder.tvSummary.setText(Html.fromHtml(strippedSummary));
        }
        // Every view is set on each bind, so nothing from the row this holder showed before stays
        // visible.
        ImageLoader.loadAvatar(context, myHolder.ivHead, item.author_img);
        myHolder.tvName.setText(item.author);
        myHolder.tvTime.setText(item.publish_time);
        myHolder.tvCommentNum.setText(NumberUtils.formatCount(item.comments));
        // This is the same view-type test as in onCreateViewHolder, so the placeholder's
        // orientation matches the layout that was inflated.
        if (getItemViewType(position) == 0) {
            ImageLoader.loadWithPlaceholder(myHolder.ivImg, item.pic, R.drawable.ic_poster_place_holder_horizontal);
        } else {
            ImageLoader.loadWithPlaceholder(myHolder.ivImg, item.pic, R.drawable.ic_poster_place_holder_vertical);
        }
        // A new listener is made on each bind and captures this row's item, so a recycled holder
        // opens the article it shows now.
        myHolder.llArticleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ArticleDetailActivity.class);
                i.putExtra("id", item.id);
                // The raw title is passed on, not the stripped or highlighted text shown in the
                // row.
                i.putExtra("title", item.title);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_summary)
        TextView tvSummary;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_comment_num)
        TextView tvCommentNum;
        @BindView(R.id.ll_article_root)
        LinearLayout llArticleRoot;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
