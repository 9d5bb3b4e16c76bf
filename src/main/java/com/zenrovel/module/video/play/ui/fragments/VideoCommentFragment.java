/*
 * Shows the comment list for one video, whose id comes from the fragment arguments, and lets the
 * user post a new comment. initData stores the id, builds the list and adapter, then calls
 * loadData. loadData fetches comments off the main thread and hands each result to renderComments,
 * which fills the shared comments list the adapter reads and sets the count label. postComment
 * sends a new comment and puts the returned entry at the top of that same list. The page counter
 * decides whether a result replaces the list or is appended to it.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.CommentsEntity;
import com.zenrovel.module.video.network.entity.request.CommentUriRequest;
import com.zenrovel.module.video.network.entity.request.NewCommentRequest;
import com.zenrovel.module.video.play.ui.adapters.CommentsAdapter;
import com.zenrovel.module.video.play.ui.widgets.CommentDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentFragment extends BaseFragment {

    @BindView(R2.id.comment_count)
    TextView commentCount;
    @BindView(R2.id.add_comment)
    ImageView addComment;
    @BindView(R2.id.video_comment_list)
    XRecyclerView mCommentList;

    /**
     * Wraps the comments list directly, so every change to that list must be followed by a notify
     * call on this adapter.
     */
    private CommentsAdapter commentsAdapter;
    /**
     * Shared with the adapter and changed only in main-thread callbacks, since both subscribers
     * observe on AndroidSchedulers.mainThread().
     */
    private List<CommentsEntity.DataBean> comments = new ArrayList<>();
    private int videoId;
    /**
     * Kept so onDestroyView can cancel a comment fetch still in flight; postComment keeps no such
     * handle.
     */
    private Disposable requestDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_comment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Precondition: the arguments bundle is set; getInt yields 0 if the "id" key is absent.
        videoId = getArguments().getInt("id");
        // Views and adapter must exist before loadData runs, since its callbacks touch
        // mCommentList and commentsAdapter.
        initViews();
        loadData();
    }

    private void initViews() {
        commentsAdapter = new CommentsAdapter(context, comments);
        mCommentList.setAdapter(commentsAdapter);
        // Pull-to-refresh and load-more both start off, so the list is filled by the loadData call
        // in initData.
        mCommentList.setPullRefreshEnabled(false);
        mCommentList.setLoadingMoreEnabled(false);
        mCommentList.setLayoutManager(new LinearLayoutManager(context));

        addComment.setOnClickListener(v -> {
            // Without a network the tap does nothing: no dialog and no message.
            if (AppConfig.networkUtils.isNetworkAvailable(context)) {
                showAddCommentDialog();
            }
        });

        mCommentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Setting page back to 1 makes renderComments clear the list before adding the new
                // result.
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Any page above 1 makes renderComments append to the entries already shown.
                page++;
                loadData();
            }
        });
    }

    private void showAddCommentDialog() {
        CommentDialog commentDialog = new CommentDialog();
        // The dialog hands back the typed text; it is posted and the dialog closed at once,
        // without waiting for the server.
        commentDialog.setListener(s -> {
            postComment(s);
            commentDialog.dismiss();
        });
        commentDialog.show(getChildFragmentManager(), "add");
    }

    @SuppressLint("CheckResult")
    private void postComment(String content) {
        String userId = UserAccount.getInstance().user_id;
        String userName = UserAccount.getInstance().user_nickname;
        // Falls back to the user id when the nickname is null or empty, e.g. nickname "" with id
        // "42" sends "42" as the name.
        String nickname = TextUtils.isEmpty(userName) ? userId : userName;
        NewCommentRequest request = new NewCommentRequest(videoId, content, nickname, userId);
        VideoApiFactory.getCommentApi().postComment(request)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean != null) {
                        showCommentSuccess();
                        // Index 0 puts the server's copy of the new comment first in the list.
                        comments.add(0, bean);
                        commentsAdapter.notifyDataSetChanged();
                    }
                }, error -> {
                    // On failure only a toast is shown; the list is not touched.
                    ToastUtils.show("评论失败");
                });
    }

    private void showCommentSuccess() {
        ToastUtils.show("评论成功");
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        requestDisposable = VideoApiFactory.getCommentApi().getComments(new CommentUriRequest(videoId))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // The views may already be unbound when the result arrives; returning here
                    // avoids touching null fields.
                    if (mCommentList == null) {
                        return;
                    }
                    // Both stop calls run on success and on failure so neither indicator is left
                    // spinning.
                    mCommentList.refreshComplete();
                    mCommentList.loadMoreComplete();
                    if (entity != null) {
                        renderComments(entity);
                    }
                }, error -> {
                    if (mCommentList == null) {
                        return;
                    }
                    mCommentList.refreshComplete();
                    mCommentList.loadMoreComplete();
                    // A failed fetch shows the same label as an empty list.
                    commentCount.setText("评论（快抢沙发）");
                });
    }

    private void renderComments(CommentsEntity entity) {
        // Example: page 1 with 20 replies clears the list and adds 20; page 2 with 20 more appends
        // them for 40.
        if (page == 1) {
            comments.clear();
        }

        if (CollectionUtils.isNotEmpty(entity.replies)) {
            comments.addAll(entity.replies);
            commentsAdapter.notifyDataSetChanged();
        } else {
            // A result with no replies turns load-more off, so scrolling requests no further
            // pages.
            mCommentList.setLoadingMoreEnabled(false);
        }
        // Tested on the whole list, not just this result, so a later empty result still shows
        // total_replies when earlier entries exist.
        if (CollectionUtils.isEmpty(comments)) {
            commentCount.setText("评论（快抢沙发）");
        } else {
            commentCount.setText("评论（" + entity.total_replies + "）");
        }

    }

    @Override
    public void onDestroyView() {
        // Cancels the fetch before super tears the view down, so its callback is not run
        // afterwards.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroyView();
    }
}
