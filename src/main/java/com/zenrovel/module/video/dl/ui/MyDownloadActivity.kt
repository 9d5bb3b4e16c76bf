/*
 * Top-level cache screen. It shows one row per video, merging that video's finished downloads,
 * under a header that counts unfinished tasks and opens the downloading list. loadData walks
 * DownloadManagerService.downloadItems and fills itemsByVideoId, summing cachedSize and counting
 * num per video. It counts every other state for the header. The list reloads on a type 1
 * DownloadEvent and on restart. Tapping a row opens MyDownloadedActivity for that video, and
 * deleting a row removes every finished episode of that video through the service.
 */
package com.zenrovel.module.video.dl.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter
import com.zenrovel.lib.common.utils.ToastUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.event.DownloadEvent
import com.zenrovel.module.video.play.ui.widgets.DownloadingIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 已下载任务列表
 */

class MyDownloadActivity : BaseDownloadActivity() {

    private lateinit var mHeaderView: DownloadingIndicator
    /**
     * Keyed by videoId; cleared and rebuilt on each loadData, so it never carries counts across
     * reloads.
     */
    private val itemsByVideoId = HashMap<Int, DownloadItem>()
    /**
     * Target visible height of the header while any task is unfinished.
     */
    private var headerHeight = 0

    companion object {
        /**
         * Starting an activity from a context that is not an Activity needs
         * FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
         */
        fun launch(context: Context) {
            val intent = Intent(context, MyDownloadActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * 更新头部的状态, 正在下载 x 个任务
     */
    private fun updateHeader(loadingCount: Int) {
        // With 3 unfinished tasks, the title is formatted with 3 and the header grows to
        // headerHeight. With 0, it collapses to height 0.
        if (loadingCount > 0) {
            val title = String.format(
                resources.getString(R.string.downloading_desc), loadingCount
            )
            mHeaderView.setDownloadingIndicate(title)
            animateHeaderHeight(headerHeight)
        } else {
            animateHeaderHeight(0)
        }
    }

    /**
     * Steps the header's visible height from its current value to toHeight over 300 ms, notifying
     * the adapter on each frame so the list lays out again around the header.
     */
    private fun animateHeaderHeight(toHeight: Int) {
        val curHeight = mHeaderView.getVisibleHeight()
        // Repeated loads with the same state leave the header as it is instead of starting an
        // empty animation.
        if (curHeight == toHeight) {
            return
        }
        ValueAnimator.ofInt(curHeight, toHeight).apply {
            duration = 300L
            start()
            addUpdateListener { animation ->
                mHeaderView.setVisibleHeight(animation.animatedValue as Int)
                adapter!!.notifyDataSetChanged()
            }
            start()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = "我的缓存"
        emptyText = getString(R.string.no_download_record)
        mHeaderView = DownloadingIndicator(this).also {
            headerHeight = it.measuredHeight
            addHeaderView(it)
            it.setOnClickListener {MyDownloadingActivity.launch(this)  }
        }
        // A tap passes the merged row's videoId and name, so the next screen filters the service's
        // items by that videoId itself.
        adapter = DownloadAdapter(checkableBeans, this).also {
            it.setListener(object : CheckableAdapter.OnItemCheckListener {
                override fun onItemChecked(bean: CheckableBean?) {
                    val item = bean as DownloadItem
                    MyDownloadedActivity.launch(this@MyDownloadActivity, item.videoId, item.name)
                }
            })
        }
        super.initView(savedInstanceState)
        // Registered after the superclass setup and unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Example: A (video 5, LOADED, cachedSize 100), B (video 5, LOADED, 50) and C (video 7,
     * LOADING) give one row for video 5 holding cachedSize 150, with num raised by 2. C only makes
     * loadingCount 1.
     */
    override fun loadData(){
        itemsByVideoId.clear()
        var loadingCount = 0
        for ((_, item) in DownloadManagerService.downloadItems) {
            if (item.state == VideoParam.DOWNLOAD.LOADED){
                if (itemsByVideoId.containsKey(item.videoId)){
                    itemsByVideoId[item.videoId]!!.cachedSize += item.cachedSize
                }else{
                    // The first finished item of a video is stored as its clone(), and later items
                    // of that video add their cachedSize and num to this stored object.
                    itemsByVideoId[item.videoId] = item.clone() as DownloadItem
                }
                itemsByVideoId[item.videoId]!!.num += 1
            }else{
                loadingCount += 1
            }
        }
        updateHeader(loadingCount)
        // Rows come out in HashMap iteration order, not sorted by video.
        checkableBeans.clear()
        for (value in itemsByVideoId.values) {
            checkableBeans.add(value)
        }
    }

    /**
     * Delivered on the main thread. Only type 1 reloads here, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadEvent) {
        if (event.type == 1) {
            loadData()
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Reloads before the superclass call, so a return from the per-video or downloading screen
     * shows what changed there.
     */
    override fun onRestart() {
        loadData()
        adapter!!.notifyDataSetChanged()
        super.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Unlike the base class, this asks for no confirmation. A checked row stands for a video, so
     * each LOADED service item with that row's videoId is removed before the rows are dropped.
     */
    override fun onDeleteChecked(items: List<CheckableBean?>?): Boolean {
        for (bean in items!!) {
            // A row stands for every finished episode of its video.
            DownloadManagerService.downloadItems.values.filter { it.videoId == (bean as DownloadItem).videoId && it.state == VideoParam.DOWNLOAD.LOADED }
                .forEach { getConnection().service?.remove(it, false) }
        }
        removeItems(items)
        ToastUtils.show("已删除")
        return true
    }

}
