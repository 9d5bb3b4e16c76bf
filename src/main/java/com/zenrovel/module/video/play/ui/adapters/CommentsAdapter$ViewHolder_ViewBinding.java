/*
 * Connects the nine views of a comment_item row to the fields of a CommentsAdapter.ViewHolder and
 * clears them again. The constructor looks each view up by id and type. unbind nulls every field
 * and then the target, so a second unbind call throws.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class CommentsAdapter$ViewHolder_ViewBinding<T extends CommentsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CommentsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or its view has another type, so the
    // layout must hold all nine views with these classes.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.comment_item_image, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.comment_item_name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.comment_item_time, "field 'mTime'", TextView.class);
    target.mArea = Utils.findRequiredViewAsType(source, R.id.comment_item_area, "field 'mArea'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.comment_item_content, "field 'mContent'", TextView.class);
    target.mLikeImage = Utils.findRequiredViewAsType(source, R.id.comment_item_zan_image, "field 'mLikeImage'", ImageView.class);
    target.mLikeText = Utils.findRequiredViewAsType(source, R.id.comment_item_zan_text, "field 'mLikeText'", TextView.class);
    target.mLikeLayout = Utils.findRequiredViewAsType(source, R.id.comment_item_like_layout, "field 'mLikeLayout'", LinearLayout.class);
    target.mTipOffLL = Utils.findRequiredViewAsType(source, R.id.comment_item_tip_off_layout, "field 'mTipOffLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mName = null;
    target.mTime = null;
    target.mArea = null;
    target.mContent = null;
    target.mLikeImage = null;
    target.mLikeText = null;
    target.mLikeLayout = null;
    target.mTipOffLL = null;

    this.target = null;
  }
}
