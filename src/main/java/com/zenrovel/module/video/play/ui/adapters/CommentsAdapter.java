/*
 * Shows a list of CommentsEntity.DataBean in a RecyclerView using comment_item rows. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which pass straight to createItemHolder and
 * bindItemHolder. Binding fills the avatar, a masked author name, the content, the like icon and
 * count, and the time. It also attaches two click handlers: the like area goes through
 * requireLogin, which stops with a toast when the user is not logged in, and the report area opens
 * a multi-choice dialog of reasons from R.array.commend_report.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.DateUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.CommentsEntity;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter {

    private List<CommentsEntity.DataBean> comments;
    /**
     * Used for avatar loading, the report dialog, its string resources and the login check.
     */
    private FragmentActivity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createItemHolder.
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CommentsAdapter(FragmentActivity activity, List<CommentsEntity.DataBean> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The parent only supplies layout params here; the row is not attached to it.
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.comment_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(final ViewHolder holder, int position) {
        // bean and holder are final so that the click listeners below can capture this row's
        // values.
        final CommentsEntity.DataBean bean = comments.get(position);
        // The avatar is loaded only when headimg is neither null nor empty.
        if (!TextUtils.isEmpty(bean.headimg)) {
            ImageLoader.loadAvatar(activity, holder.mImage, bean.headimg);
        }
        if (TextUtils.isEmpty(bean.author)) {
            holder.mName.setText("匿名用户");
        } else {
            // Keeps the first character and adds one asterisk per further character, up to four.
            // "ab" gives "a*"; "abcdef" has star 5, capped to 4, giving "a****"; a one-character
            // name has star 0 and shows only that character.
            int star = bean.author.length() - 1;
            if (star > 4) {
                star = 4;
            }
            holder.mName.setText(bean.author.charAt(0) + "*****".substring(0, star));
        }
        // Uses ic_liked when likes is above zero, otherwise ic_like.
        holder.mLikeImage.setImageResource(bean.likes > 0 ? R.drawable.ic_liked : R.drawable.ic_like);
        holder.mContent.setText(bean.text);
        // Appending "" turns the count into a String; passing the int directly would select the
        // setText overload that treats it as a string resource id.
        holder.mLikeText.setText(bean.likes + "");
        // created is scaled by 1000 and truncated to long before formatting, so 1.5 becomes 1500.
        holder.mTime.setText(DateUtils.formatDate((long) (bean.created * 1000.0)));
        holder.mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireLogin receives the bean and holder captured for this row at bind time.
                requireLogin(bean, holder);
            }
        });
        holder.mTipOffLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the reasons from R.array.commend_report with no entry
                // preselected.
                new MaterialDialog.Builder(activity)
                        .title("请说明举报理由")
                        .items(R.array.commend_report)
                        .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // Returning true accepts each change the user makes to the checked
                                // items.
                                return true;
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                // These are indexes into R.array.commend_report, which is read
                                // again below to turn them back into text.
                                Integer[] positions = materialDialog.getSelectedIndices(); // there are all the positions

                                // Joins reason texts with commas after removing spaces. reasons
                                // stays null when nothing is selected.
                                String reasons = null;
                                for (int i = 0; i < positions.length; i++) {
                                    if (reasons == null) {
                                        // Selecting entries "a b" and "c" yields "ab,c"; the first
                                        // selected entry starts the string, so no leading comma
                                        // appears.
                                        reasons = (String.valueOf(activity.getResources().getStringArray(R.array.commend_report)[positions[i]])).replace(" ", "");
                                    } else {
                                        reasons += "," + (String.valueOf(activity.getResources().getStringArray(R.array.commend_report)[positions[i]])).replace(" ", "");
                                    }
                                }
                            }
                        })
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .positiveColorRes(R.color.colorPrimary)
                        .negativeColorRes(R.color.second_page_textcolor2)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the list passed to the constructor, which is held by reference; RecyclerView
        // only sees changes to it after a notify call.
        return comments.size();
    }

    /**
     * Shows a toast and returns early when loginHandler reports that no user is logged in for this
     * activity.
     */
    private void requireLogin(CommentsEntity.DataBean bean, ViewHolder holder) {
        if (!AppConfig.loginHandler.isLoggedIn(activity)) {
            ToastUtils.show("请先登录");
            return;
        }
   }
    /**
     * ButterKnife.bind in the constructor fills the annotated fields through
     * CommentsAdapter$ViewHolder_ViewBinding, which throws if any of these ids is missing from
     * comment_item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

       @BindView(R.id.comment_item_image) ImageView mImage;     // 用户头像
       @BindView(R.id.comment_item_name) TextView mName;      // 用户名
       @BindView(R.id.comment_item_time) TextView mTime;      // 评论时间
       @BindView(R.id.comment_item_area) TextView mArea;      // 地区
       @BindView(R.id.comment_item_content) TextView mContent; // 评论内容
       @BindView(R.id.comment_item_zan_image) ImageView mLikeImage; // 赞
       @BindView(R.id.comment_item_zan_text) TextView mLikeText; // 赞
       @BindView(R.id.comment_item_like_layout) LinearLayout mLikeLayout; // 点赞布局
       @BindView(R.id.comment_item_tip_off_layout) LinearLayout mTipOffLL; // 举报

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
