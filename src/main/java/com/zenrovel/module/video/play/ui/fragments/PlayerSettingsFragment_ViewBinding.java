/*
 * Attaches the settings group list view to its fragment field and detaches it again; the
 * constructor fails if the layout lacks that view or it has another type.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zenrovel.module.video.R;

public class PlayerSettingsFragment_ViewBinding<T extends PlayerSettingsFragment> implements Unbinder {
  protected T target;

  public PlayerSettingsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlayerSettingsListView = Utils.findRequiredViewAsType(source, R.id.player_settings_listview, "field 'mPlayerSettingsListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlayerSettingsListView = null;

    this.target = null;
  }
}
