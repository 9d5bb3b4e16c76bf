/*
 * Fills the eight view fields of an ArticleListAdapter.ArticleViewHolder from its item view, and
 * nulls them on unbind. ArticleViewHolder's constructor calls ButterKnife.bind, which reaches this
 * binding for that holder. The adapter builds the same holder type from both the horizontal and
 * the vertical item layout. Every id looked up here must therefore exist in both layouts, or
 * creating a holder for the layout that lacks it fails.
 */
package com.belrofen.ustv.xm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrofen.ustv.xm.R;

public class ArticleListAdapter$ArticleViewHolder_ViewBinding<T extends ArticleListAdapter.ArticleViewHolder> implements Unbinder {
    protected T target;

    public ArticleListAdapter$ArticleViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tvCommentNum'", TextView.class);
        // llArticleRoot is the view the adapter puts the click listener on, so the whole row opens
        // the article.
        target.llArticleRoot = Utils.findRequiredViewAsType(source, R.id.ll_article_root, "field 'llArticleRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a repeated unbind stops here and does not run
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivHead = null;
        target.tvName = null;
        target.tvTitle = null;
        target.tvSummary = null;
        target.ivImg = null;
        target.tvTime = null;
        target.tvCommentNum = null;
        target.llArticleRoot = null;

        this.target = null;
    }
}
