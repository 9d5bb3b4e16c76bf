/*
 * Shared base for the download list screens. It binds to DownloadManagerService when the view is
 * set up and unbinds on destroy. Subclasses reach the bound service through getConnection(), whose
 * service stays null until binding completes, so every call on it goes through a safe call.
 * Deleting checked rows asks for confirmation first, then removes each item through the service
 * and drops the rows from the list.
 */
package com.zenrovel.module.video.dl.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.lib.common.ui.activity.CheckableListActivity
import com.zenrovel.lib.common.utils.ToastUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.dl.entities.DownloadItem

/**
 * 下载任务的相关展示页面
 */
abstract class BaseDownloadActivity : CheckableListActivity() {

    /**
     * 绑定后的后台服务连接对象
     */
    private val serviceConnection: DownloadManagerService.DownloadServiceConnection =
        DownloadManagerService.DownloadServiceConnection()

    /**
     * 获取连接对象
     */
    protected fun getConnection(): DownloadManagerService.DownloadServiceConnection = serviceConnection

    /**
     * Subclasses set their title, adapter and header before calling this, so the binding and these
     * list flags are in place before the superclass setup runs last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        loadMoreEnabled = false
        pullRefreshEnabled = false
        showStorageInfo = true
        // 绑定后台服务
        bindService(Intent(this, DownloadManagerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        setEmptyText("没有下载任务")
        super.initView(savedInstanceState)
    }

    /**
     * Returns true at once, while the removal itself runs later and only on the positive button.
     * Every element must be a non-null DownloadItem, or the !! or the cast throws.
     */
    override fun onDeleteChecked(items: List<CheckableBean?>?): Boolean {
        MaterialDialog.Builder(this)
            .content("删除后无法恢复哦")
            .positiveText(getString(R.string.confirm))
            .negativeText(getString(R.string.cancel))
            .onAny(MaterialDialog.SingleButtonCallback { dialog, which ->
                dialog.dismiss()
                if (which == DialogAction.POSITIVE) {
                    for (item in items!!) {
                        getConnection().service?.remove((item as DownloadItem), false)
                    }
                    removeItems(items)
                    ToastUtils.show("已删除")
                }
            })
            .show()
        return true
    }

    /**
     * Pairs with the bindService call in initView, so each screen holds one binding for its
     * lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConnection)
    }
}
