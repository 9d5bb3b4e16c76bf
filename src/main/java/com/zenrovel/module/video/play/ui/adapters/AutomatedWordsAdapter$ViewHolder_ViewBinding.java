/*
 * Binds the keyword TextView of an AutomatedWordsAdapter.ViewHolder to the search_keyword view of
 * a row, and releases it again on unbind. ButterKnife.bind in the holder's constructor reaches
 * this class by its name.
 */
package com.zenrovel.module.video.play.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

public class AutomatedWordsAdapter$ViewHolder_ViewBinding<T extends AutomatedWordsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AutomatedWordsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the row has no search_keyword view or if that view is not a TextView.
    target.keyword = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'keyword'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.keyword = null;

    this.target = null;
  }
}
