/*
 * Lists the finished episodes of one video, given by the "videoId" and "title" extras that launch
 * puts in, sorted by seg. Tapping an episode plays it through LocalVideoPlayerActivity. The header
 * opens DownloadSelectorActivity, which needs the video detail. That detail is fetched once from
 * VideoApiFactory, kept in mCurVideo and reused on later taps. The pending request is kept in
 * subscription so onDestroy can dispose of it.
 */
package com.zenrovel.module.video.dl.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter
import com.zenrovel.lib.common.utils.ToastUtils
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.network.VideoApiFactory
import com.zenrovel.module.video.network.entity.VideoDetailEntity
import com.zenrovel.module.video.play.ui.activities.LocalVideoPlayerActivity
import com.zenrovel.module.video.play.ui.widgets.DownloadMoreIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 指定视频的图集的下载列表
 */
class MyDownloadedActivity : BaseDownloadActivity() {

    /**
     * Stays 0 when the intent carries no "videoId" extra.
     */
    private var videoId: Int = 0

    private lateinit var mHeaderView: DownloadMoreIndicator
    private var subscription: Disposable? = null
    /**
     * Null until a fetch returns a non-null video. A failed or empty response leaves it null, so
     * the next header tap asks again.
     */
    private var mCurVideo: VideoDetailEntity? = null

    /**
     * 单个分集的比较类, 按集数从低往上排
     */
    private class SegmentComparator<T> : Comparator<T> {
        /**
         * Ascending by seg: segs 3 and 1 compare as positive, so seg 1 comes first. Both arguments
         * must be DownloadItem or the cast throws.
         */
        override fun compare(a: T, b: T): Int {
            return (a as DownloadItem).seg.compareTo((b as DownloadItem).seg)
        }
    }

    companion object {
        fun launch(context: Context, videoId: Int, title: String) {
            val intent = Intent(context, MyDownloadedActivity::class.java)
            intent.putExtra("videoId", videoId)
            intent.putExtra("title", title)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        videoId = intent.getIntExtra("videoId", 0)
        title = intent.getStringExtra("title")
        adapter = DownloadedAdapter(checkableBeans,this).also {
            it.setListener(object : CheckableAdapter.OnItemCheckListener {
                override fun onItemChecked(bean: CheckableBean?) {
                    LocalVideoPlayerActivity.start(this@MyDownloadedActivity, bean as DownloadItem)
                }
            })
        }
        mHeaderView = DownloadMoreIndicator(this).also {
            addHeaderView(it)
            it.setOnClickListener { openDownloadSelector() }
        }
        super.initView(savedInstanceState)
    }

    private fun openDownloadSelector() {
        // The request runs on the io scheduler, and its result is handled on the main thread. It
        // is also tied to the activity lifecycle by bindToLifecycle. A null video and any error
        // both end in the same toast.
        if (mCurVideo == null) {
            subscription = VideoApiFactory.initClient().getVideoDetail(videoId)
                .compose(bindToLifecycle<VideoDetailEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<VideoDetailEntity> { videoDetailEntity ->
                    if (videoDetailEntity.video != null) {
                        mCurVideo = videoDetailEntity
                        DownloadSelectorActivity.start(this@MyDownloadedActivity, videoDetailEntity.video)
                    } else {
                        showLoadError()
                    }
                }, Consumer<Throwable> { this@MyDownloadedActivity.showLoadError() })
        } else {
            // Reuses the cached detail without a network call.
            DownloadSelectorActivity.start(this, mCurVideo!!.video)
        }
    }

    private fun showLoadError() {
        ToastUtils.show("剧集加载失败，请检查网络")
    }

    override fun onDestroy() {
        // Disposes of a request still in flight so its callbacks do not reach a destroyed
        // activity.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * Keeps only this video's LOADED items. For example, segs 3, 1, 2 are listed as 1, 2, 3. The
     * sort is skipped for zero or one item.
     */
    override fun loadData() {
        var items = ArrayList<DownloadItem>()
        for ((_, item) in DownloadManagerService.downloadItems) {
            if (item.videoId == videoId && item.state == VideoParam.DOWNLOAD.LOADED) {
                items.add(item)
            }
        }
        if (items.size > 1) {
            items.sortWith(SegmentComparator())
        }
        checkableBeans.clear()
        checkableBeans.addAll(items)
    }

    override fun onRestart() {
        adapter.notifyDataSetChanged()
        super.onRestart()
    }

}
