/*
 * Builds the user tab: a login header above a grouped list of action rows. onCreateView binds the
 * views, builds the header and list in initViews, and only then registers on the default EventBus.
 * After that, LoginEvent refreshes the header and ConfigSwitchesEntity may append the QQ section.
 * PlaySwitches.isAxWithoutWb decides whether the download row and the settings section appear.
 * Rows open other activities, this app's market page, the feedback screen or a QQ group card.
 * onDestroyView unbinds the views and unregisters from the bus, so both steps stay paired with
 * onCreateView.
 */
package com.belrofen.ustv.xm.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.utils.AppInfo;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.video.dl.ui.MyDownloadActivity;
import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.record.PlayRecordActivity;
import com.zenrovel.module.video.play.ui.activities.MyFavActivity;
import com.zenrovel.usercenter.bus.events.LoginEvent;
import com.zenrovel.usercenter.ui.activities.LoginActivity;
import com.zenrovel.usercenter.ui.activities.UserInfoActivity;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.activity.SettingActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends RxFragment implements View.OnClickListener {

    @BindView(R.id.unlogin_layout)
    RelativeLayout mUnLoginRL;
    @BindView(R.id.username)
    TextView mUserName;
    @BindView(R.id.user_avatar)
    ImageView mUserAvatar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Set in onCreateView and released in onDestroyView; it holds the bindings for the current
     * view only.
     */
    private Unbinder unbinder;
    /**
     * True once this view holds the QQ section, so later switch events add no second one.
     */
    private boolean qqAdded;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Bound to user_rl. The login state is read at tap time, so a logged-in user gets the profile
     * screen and anyone else gets the login screen.
     */
    @Override
    @OnClick({R.id.user_rl})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_rl:

                if (UserAccount.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding must come first, because initViews reads mGroupListView and the header views.
        unbinder = ButterKnife.bind(this, contentView);
        // Reset for each new view, since a recreated view starts with an empty group list. Without
        // this reset, the flag would still be true from the old view and the QQ section would
        // never be added again.
        qqAdded = false;
        initViews(contentView);
        // Registered after initViews, so a login or switch event can only arrive once the header
        // and list exist.
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * The entity argument is not read; the key comes from PlaySwitches. This runs once from
     * initViews and again on every ConfigSwitchesEntity event. The first non-empty key appends the
     * QQ section, after any sections already added; later events add none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchKnown(ConfigSwitchesEntity entity) {
        // Captured as final so the row's click listener keeps the key seen when the section was
        // added.
        final String qq = PlaySwitches.getQq();
        // An empty key adds nothing and leaves the flag false, so a later event with a key can
        // still add the section.
        if (!TextUtils.isEmpty(qq) && !qqAdded) {
            qqAdded = true;
            QMUIGroupListView.newSection(getContext())
                    .addItemView(createGroupItem(R.drawable.ic_qq_group, R.string.qq_group), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareToQq(qq);
                        }
                    }).addTo(mGroupListView);
        }

    }

    /**
     * 登陆后执行方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLoginState(LoginEvent loginEvent) {
        UserAccount userAccount = UserAccount.getInstance();
        // A LOGIN status shows the logged-in header even if the account does not yet report it.
        // Any other status relies on isLoggedIn alone.
        if (loginEvent.status == LoginEvent.STATUS_LOGIN || userAccount.isLoggedIn()) {
            mUnLoginRL.setVisibility(View.GONE);
            mUserName.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userAccount.user_nickname)) {
                // With no nickname, the user id is shown instead; for example, user_id 42 appears
                // as 用户42.
                mUserName.setText("用户" + userAccount.user_id);
            } else {
                mUserName.setText(userAccount.user_nickname);
            }
            // An empty head-image address falls back to the bundled avatar instead of asking the
            // loader for nothing.
            if (TextUtils.isEmpty(userAccount.user_headimg)) {
                mUserAvatar.setImageResource(R.drawable.avatar);
            } else {
                ImageLoader.loadAvatar(getActivity(), mUserAvatar, userAccount.user_headimg);
            }
        } else {
            // The logged-out branch also resets the avatar, so an earlier user's picture does not
            // stay on screen.
            mUnLoginRL.setVisibility(View.VISIBLE);
            mUserName.setVisibility(View.GONE);
            mUserAvatar.setImageResource(R.drawable.avatar);
        }
    }

    /**
     * Builds one horizontal row with an icon, a label from resources and a chevron. It needs
     * mGroupListView, so it only works after onCreateView has bound the views.
     */
    private QMUICommonListItemView createGroupItem(@DrawableRes int resId, int labelResId) {
        QMUICommonListItemView item = mGroupListView.createItemView(getResources().getString(labelResId));
        item.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item.setImageDrawable(getResources().getDrawable(resId));
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        return item;
    }

    /**
     * 跳转到qq群
     *
     * @param key 群的key
     */
    public boolean shareToQq(String key) {
        /************
         ****   用于调用手Q客户端，弹出群信息卡片，点击可直接进入该群
         *****/
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        // Only the data URI is set. startActivity throws when no app handles it, and the catch
        // below turns that into a toast and a false result.
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.show("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    /**
     * 跳转到应用市场
     */
    public void openMarket() {
        // The URI is built from this app's package name, so the market opens this app's own
        // listing.
        Uri uri = Uri.parse("market://details?id=" + AppInfo.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // With no market app installed, the failure is only logged and the tap does nothing
        // visible.
        try {
            getActivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sections appear in the order they are added: history and favourites (plus downloads when the
     * switch is on), then rate and feedback, then QQ if a key is already known, then settings.
     */
    private void initViews(View contentView) {
        // A fresh LoginEvent makes the header match the current account before any bus event
        // arrives.
        setLoginState(new LoginEvent());
        // The two branches build the same first section, except that this one adds the download
        // row.
        if (PlaySwitches.isAxWithoutWb()) {
            QMUIGroupListView.newSection(getContext())
                    .addItemView(createGroupItem(R.drawable.ic_play_record, R.string.play_record), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), PlayRecordActivity.class));
                        }
                    })
                    .addItemView(createGroupItem(R.drawable.ic_collection, R.string.user_collection), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getContext(), MyFavActivity.class));
                        }
                    }).addItemView(createGroupItem(R.drawable.ic_download_s, R.string.user_download), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), MyDownloadActivity.class));
                }
            })
                    .addTo(mGroupListView);
        } else {
            QMUIGroupListView.newSection(getContext())
                    .addItemView(createGroupItem(R.drawable.ic_play_record, R.string.play_record), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), PlayRecordActivity.class));
                        }
                    })
                    .addItemView(createGroupItem(R.drawable.ic_collection, R.string.user_collection), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getContext(), MyFavActivity.class));
                        }
                    })
                    .addTo(mGroupListView);

        }

        // The first row opens the market page. The second opens the feedback screen with
        // translucency turned off first.
        QMUIGroupListView.newSection(getContext())
                .addItemView(createGroupItem(R.drawable.ic_good_job, R.string.good_job), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMarket();
                    }
                })
                .addItemView(createGroupItem(R.drawable.ic_bad_job, R.string.bad_job), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackAPI.setTranslucent(false);
                        FeedbackAPI.openFeedbackActivity();
                    }
                })
                .addTo(mGroupListView);

        // Uses whatever config is current now, so a known QQ section sits before settings. When the
        // key arrives only with a later event, the section goes after settings.
        onSwitchKnown(PlaySwitches.config);

        // Settings is added only under the same switch as downloads, so otherwise the tab has no
        // settings entry.
        if (PlaySwitches.isAxWithoutWb()) {
            QMUIGroupListView.newSection(getContext())
                    .addItemView(createGroupItem(R.drawable.ic_setting, R.string.setting_about), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), SettingActivity.class));
                        }
                    })
                    .addTo(mGroupListView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the view fields and throws IllegalStateException if it is called a second
        // time for the same view.
        unbinder.unbind();
        // Stops login and switch events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
