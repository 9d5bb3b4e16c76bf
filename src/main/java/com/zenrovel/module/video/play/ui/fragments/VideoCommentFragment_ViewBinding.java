/*
 * Butter Knife binding for VideoCommentFragment: the constructor looks up its three views in the
 * inflated layout and stores them in the fragment's package-visible fields, and unbind sets them
 * back to null.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.module.video.R;

public class VideoCommentFragment_ViewBinding<T extends VideoCommentFragment> implements Unbinder {
  protected T target;

  public VideoCommentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in its message.
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.addComment = Utils.findRequiredViewAsType(source, R.id.add_comment, "field 'addComment'", ImageView.class);
    target.mCommentList = Utils.findRequiredViewAsType(source, R.id.video_comment_list, "field 'mCommentList'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentCount = null;
    target.addComment = null;
    target.mCommentList = null;

    this.target = null;
  }
}
