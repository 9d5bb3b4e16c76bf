/*
 * Shows the extra videos for one home section. start() puts an "arg" and a "title" in the intent,
 * onInit keeps the arg, and loadData asks the video service for that arg's list and hands the
 * result to showVideos. The request is tied to the activity lifecycle, runs on an IO thread and
 * delivers on the main thread, and failures are only printed.
 */
package com.belrofen.ustv.xm.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers as IoSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.activities.BaseVideoListActivity
import com.belrofen.ustv.xm.network.HttpServiceFactory

class MoreVideoListActivity : BaseVideoListActivity() {
    /**
     * Stays null when the intent has no "arg" extra.
     */
    private var moreArg: String? = null
    override fun onInit(savedInstanceState: Bundle?) {
        // Read before super.onInit, so moreArg is already set while the base class's onInit runs.
        moreArg = intent.getStringExtra("arg")
        super.onInit(savedInstanceState)
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        // Without an argument, loadData returns without making any request.
        val arg = moreArg ?: return
        val network = HttpServiceFactory.getVideoService()
        network.getMoreVideoList(arg).compose(bindToLifecycle<VideoListEntity>())
            .subscribeOn(IoSchedulers.io()).observeOn(MainThreadSchedulers.mainThread()).subscribe(
                object : Consumer<VideoListEntity> {
                    override fun accept(videoListEntity: VideoListEntity) {
                        if (videoListEntity != null) {
                            showVideos(videoListEntity)
                        }
                    }
                }, ErrorHandler
            )
    }

    companion object Launcher {

        fun start(context: Context, title: String, arg: String) {
            val intent = Intent(context, MoreVideoListActivity::class.java)
            intent.putExtra("arg", arg)
            intent.putExtra("title", title)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Prints the stack trace and does nothing else with the failure.
     */
    private object ErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }
}
