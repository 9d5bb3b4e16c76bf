/*
 * Groups companion helpers for the video module. loadConfigSwitches restores download state from
 * disk, then fetches the switch configuration on an io thread. ConfigSwitchConsumer receives the
 * result on the main thread, saves it to PlaySwitches, posts it on EventBus and may trigger a
 * plugin update check. Errors are only printed. showMobileDataDialog asks about downloading over
 * mobile data, and its positive button opens a settings activity resolved by class name.
 */
package com.zenrovel.module.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenrovel.lib.common.utils.AppInfo
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.network.VideoApiFactory
import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity
import org.greenrobot.eventbus.EventBus
import com.zenrovel.module.video.parser.PluginUpdater
import com.zenrovel.module.video.play.hls.PlaySwitches
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

public class VideoDownloadHelper {

    public companion object Actions {

        /**
         * The returned Disposable is dropped, so the request cannot be cancelled and runs to
         * completion.
         */
        @SuppressLint("CheckResult")
        public fun loadConfigSwitches(ctx: Context) {
            // This runs synchronously on the caller's thread before the network request is
            // subscribed.
            DownloadManagerService.loadFromDisk()
            VideoApiFactory.getConfigApi()
                    .getSwitchesConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ConfigSwitchConsumer, ErrorConsumer)
        }

        public fun showMobileDataDialog(activity: Activity) {
            MaterialDialog.Builder(activity)
                    .content(activity.resources.getString(R.string.download_4g_dialog_content))
                    .positiveText(
                            activity.resources.getString(R.string.download_change_setting)
                    ).negativeText(activity.resources.getString(R.string.download_only_wifi))
                    .cancelable(false)
                    .onAny(MobileDataDialogListener(activity))
                    .show()
        }

        private object ConfigSwitchConsumer : Consumer<ConfigSwitchesEntity?> {
            override fun accept(entity: ConfigSwitchesEntity?) {
                // A null entity is ignored, so nothing is saved, posted or checked.
                entity?.let {
                    PlaySwitches.saveConfig(it)
                    EventBus.getDefault().post(it)
                    // The plugin update check runs only after the new config is saved and only
                    // when isAxWithoutWb() holds.
                    if (PlaySwitches.isAxWithoutWb()) {
                        PluginUpdater.checkUpdate()
                    }
                }
            }
        }

        /**
         * A failed fetch leaves whatever PlaySwitches held before, and there is no retry.
         */
        private object ErrorConsumer : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                e.printStackTrace()
            }
        }

        private class MobileDataDialogListener(private val activity: Activity) : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                // Only the positive button opens settings; the negative and neutral buttons just
                // dismiss.
                if (which.name == DialogAction.POSITIVE.toString()) {
                    // The target class name is built from the app package, for example package p
                    // gives p.activity.SettingActivity.
                    val cls = Class.forName("${AppInfo.getPackageName()}.activity.SettingActivity")
                    cls?.let {
                        activity.startActivity(Intent(activity, it))
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
