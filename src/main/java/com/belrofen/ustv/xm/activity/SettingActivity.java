/*
 * Shows the settings screen: a coloured top bar with a back button and title, and a
 * PlayerSettingsFragment placed into the layout's container. getLayoutId names the layout that
 * initView then fills.
 */
package com.belrofen.ustv.xm.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.module.video.play.ui.fragments.PlayerSettingsFragment;
import com.belrofen.ustv.xm.R;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupTopBar();
        // replace, not add, puts a fresh fragment into the container instead of stacking a second
        // one if initView runs again. commitAllowingStateLoss still commits after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.player_settings_fragment, new PlayerSettingsFragment()).commitAllowingStateLoss();
    }

    private void setupTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // The back button just finishes the activity, returning to whatever screen started it.
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        mTopBar.setTitle(R.string.setting_about);
    }
}
