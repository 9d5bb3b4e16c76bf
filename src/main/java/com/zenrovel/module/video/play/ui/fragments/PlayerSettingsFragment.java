/*
 * Builds the player settings screen as three grouped lists: playback switches and definition;
 * download switch, definition and thread count; and a version row. Current values are read once
 * from a PlayerSettings instance when the view is created. Each switch or menu choice writes
 * straight back through that same instance. The list view must be bound before initSettingsList
 * runs, because every item is created from it.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.zenrovel.lib.common.utils.AppInfo;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.PlayerSettings;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.VideoConfig;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class PlayerSettingsFragment extends RxFragment {
    private Unbinder unbinder;
    @BindView(R.id.player_settings_listview)
    QMUIGroupListView mPlayerSettingsListView;

    /**
     * Counter and time of the last tap on the version row. The time starts at fragment creation,
     * so taps soon after opening keep counting from zero.
     */
    private int clickCount = 0;
    private long lastClickTime = System.currentTimeMillis();

    /**
     * Each fragment makes its own PlayerSettings; every read and write on this screen goes through
     * it.
     */
    private PlayerSettings settings = new PlayerSettings();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_settings, container, false);
        // Binding has to come before initSettingsList, which builds its items from
        // mPlayerSettingsListView.
        unbinder = ButterKnife.bind(this, view);
        initSettingsList(view);
        return view;
    }

    private QMUICommonListItemView createItem(int textId, String text) {
        QMUICommonListItemView item = mPlayerSettingsListView.createItemView(getResources().getString(textId));
        item.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item.setDetailText(text);
        return item;
    }

    /**
     * A switch row whose changes are stored at once under the given tag string.
     */
    private QMUICommonListItemView createSwitchItem(int textId, String tag, boolean isChecked) {
        QMUICommonListItemView item = mPlayerSettingsListView.createItemView(getResources().getString(textId));
        item.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        item.getSwitch().setChecked(isChecked);
        item.getSwitch().setOnCheckedChangeListener(((compoundButton, isOn) -> settings.setSetting(tag, isOn)));
        return item;
    }

    /**
     * Opens a menu of definitions. The chosen index, not its label, is stored under
     * play_definition or dl_definition, and the row's detail text changes to the label.
     */
    private void showDefinitionDialog(String[] options, boolean downloader, QMUICommonListItemView item) {
        new QMUIDialog.MenuDialogBuilder(getContext())
                .addItems(options, ((dialog, selection) -> {
                    item.setDetailText(options[selection]);
                    String tag = downloader ? "dl_definition" : "play_definition";
                    settings.setSetting(tag, selection);
                    dialog.dismiss();
                })).show();
    }

    private void initSettingsList(View view) {
        // The stored definition values are used below as indexes into R.array.definitions, so they
        // must lie within that array.
        int playerDefinition = settings.getPlayDefinition();
        int downloaderDefinition = settings.getDownloadDefinition();
        int downloadMaxThreads = settings.getDownloadMaxThreads();
        boolean isMobileDownloadsAllowed = settings.isDownloadAllowMobile();
        boolean isMobilePlayAllowed = settings.isPlayAllowMobile();
        boolean isHwDecodeAllowed = settings.isHwDecodeEnabled();
        boolean isCachingEnabled = settings.isPlayCachingEnabled();

        String[] definitionOptions = getResources().getStringArray(R.array.definitions);
        String[] threadOptions = getResources().getStringArray(R.array.dl_max_threads);

        Context context = getContext();
        QMUIGroupListView.newSection(context)
                .setTitle("播放相关")
                .addItemView(createSwitchItem(R.string.allow_mobile_play, "play_allow_mobile", isMobilePlayAllowed), null)
                .addItemView(createSwitchItem(R.string.hw_decode, "use_hw_decode", isHwDecodeAllowed), null)
                .addItemView(createSwitchItem(R.string.play_caching, "play_caching", isCachingEnabled), null)
                .addItemView(createItem(R.string.definition, definitionOptions[playerDefinition]), (v) -> {
                    // The click listener receives the clicked view; only a list item row can open
                    // the dialog and update its own text.
                    if (v instanceof QMUICommonListItemView) {
                        showDefinitionDialog(definitionOptions, false, (QMUICommonListItemView) v);
                    }
                }).addTo(mPlayerSettingsListView);

        QMUIGroupListView.newSection(context)
                .setTitle("下载相关")
                .addItemView(createSwitchItem(R.string.allow_mobile_download, "dl_allow_mobile", isMobileDownloadsAllowed), null)
                .addItemView(createItem(R.string.definition, definitionOptions[downloaderDefinition]), (v) -> {
                    if (v instanceof QMUICommonListItemView) {
                        showDefinitionDialog(definitionOptions, true, (QMUICommonListItemView) v);
                    }
                })
                .addItemView(createItem(R.string.dl_max_threads, downloadMaxThreads + ""), (v) -> {
                    if (v instanceof QMUICommonListItemView) {
                        QMUICommonListItemView item = (QMUICommonListItemView) v;
                        new QMUIDialog.MenuDialogBuilder(getContext())
                                .addItems(threadOptions, ((dialog, selection) -> {
                                    item.setDetailText(threadOptions[selection]);
                                    // Thread options are parsed as integers, so every entry of
                                    // R.array.dl_max_threads must be a number; the row's initial
                                    // detail text shows the stored number itself.
                                    settings.setDownloadMaxThreads(Integer.parseInt(threadOptions[selection]));
                                    dialog.dismiss();
                                })).show();
                    }
                }).addTo(mPlayerSettingsListView);

        // Tapping the version item repeatedly within short intervals turns on admin mode
        QMUIGroupListView.newSection(getContext())
                .setTitle("关于")
                .addItemView(createItem(R.string.version, AppInfo.getVersionName()), (v) -> {
                    // A gap of more than five seconds since the previous tap restarts the count at
                    // 1. The count is checked before it is incremented, so after a restart the
                    // taps check 1 through 8 and the eighth tap switches on admin mode; each
                    // further tap within five seconds does so again.
                    long current = System.currentTimeMillis();
                    if (current - lastClickTime > 5000) {
                        clickCount = 1;
                    }
                    lastClickTime = System.currentTimeMillis();
                    if (clickCount++ >= 8) {
                        ToastUtils.show("您已切换到管理员模式");
                        PlaySwitches.setAdmin();
                        // Besides the admin switch, this marks the player as supported in
                        // VideoConfig.
                        VideoConfig.playerSupported = true;
                    }
                }).addTo(mPlayerSettingsListView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound list view once the view hierarchy is gone.
        unbinder.unbind();
    }
}
