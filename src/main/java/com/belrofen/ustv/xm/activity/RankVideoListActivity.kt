/*
 * Shows the ranking videos in the pager screen. start() opens it with a fixed title extra, and
 * loadData fetches the rank list with no arguments and passes it to showVideos. The request is
 * bound to the activity lifecycle, subscribes on an IO thread and observes on the main thread, and
 * errors are only printed.
 */
package com.belrofen.ustv.xm.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers as IoSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.activities.VideoPagerActivity
import com.belrofen.ustv.xm.network.HttpServiceFactory

class RankVideoListActivity : VideoPagerActivity() {
    @SuppressLint("CheckResult")
    override fun loadData() {
        // No intent argument is needed here, so every call to loadData sends the request.
        HttpServiceFactory.getVideoService()
            .getRankVideoList().compose(bindToLifecycle<VideoListEntity>()).subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread()).subscribe(
                object : Consumer<VideoListEntity> {
                    override fun accept(videoListEntity: VideoListEntity) {
                        if (videoListEntity != null) {
                            showVideos(videoListEntity)
                        }
                    }
                }, ErrorHandler
            )
    }

    companion object RankLauncher {

        fun start(context: Context) {
            val intent = Intent(context, RankVideoListActivity::class.java)
            intent.putExtra("title", "排行榜")
            if (context !is Activity) {
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Prints the stack trace and does nothing else.
     */
    private object ErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }
}
