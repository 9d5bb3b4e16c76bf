/*
 * Lists every download task that has not finished, taken from DownloadManagerService.downloadItems
 * in their natural order. Tapping a task pauses it while it is loading, or hands any other state
 * back to the service's queue. DownloadEvent messages either redraw the rows or reload the list
 * and the storage info. The activity registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.zenrovel.module.video.dl.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter
import com.zenrovel.module.video.R
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.event.DownloadEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 正在下载任务列表
 */

class MyDownloadingActivity : BaseDownloadActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, MyDownloadingActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = getString(R.string.download_loading)
        EventBus.getDefault().register(this)
        adapter = DownloadingAdapter(checkableBeans, this).also {
            it.setListener(object : CheckableAdapter.OnItemCheckListener {
                // Only LOADING pauses. Every other listed state, paused or failed alike, goes to
                // requeue. The rows are redrawn at once to show the state the service set.
                override fun onItemChecked(bean: CheckableBean?) {
                    val item = bean as DownloadItem
                    if (item.state == VideoParam.DOWNLOAD.LOADING) {
                        getConnection().service?.pause(item)
                    } else {
                        getConnection().service?.requeue(item)
                    }
                    adapter.notifyDataSetChanged()
                }
            })
        }
        super.initView(savedInstanceState)
    }

    override fun loadData() {
        checkableBeans.clear()
        val items = ArrayList<DownloadItem>()
        for ((_, item) in DownloadManagerService.downloadItems) {
            if (item.state != VideoParam.DOWNLOAD.LOADED) { // 不显示下载完成的任务
                items.add(item)
            }
        }
        // sort() uses the natural order, which requires DownloadItem to be Comparable.
        items.sort()
        checkableBeans.addAll(items)
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadEvent) {
        // Type 0 redraws the existing rows, or reloads like type 1 for a task not listed yet (a new
        // one). Type 1 means the set of tasks changed, so the list and the storage info are reloaded.
        when {
            // contains goes by DownloadItem's equals, so a progress event for a row already shown
            // costs only a redraw.
            event.type == 0 && checkableBeans.contains(event.item) -> adapter.notifyDataSetChanged()
            event.type == 0 || event.type == 1 -> {
                loadData()
                // The set of tasks has changed, so the storage figures shown by the base list are
                // refreshed along with the rows.
                refreshStorageInfo()
            }
        }
    }

    override fun onDestroy() {
        // Balances the register call made in initView.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
