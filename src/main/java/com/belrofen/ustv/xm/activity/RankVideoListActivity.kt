package com.belrofen.ustv.xm.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import b.a.d.d_2
import b.a.h.a_2 as IoSchedulers
import b.a.a.b.a_2 as MainThreadSchedulers
import com.c.a.a.a.a.a.a_2
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.activities.VideoPagerActivity
import com.belrofen.ustv.xm.network.HttpServiceFactory

class RankVideoListActivity : VideoPagerActivity() {
    @SuppressLint("CheckResult")
    override fun loadData() {
        // The request takes no arguments. A null entity is skipped, and failures go to
        // ErrorHandler.
        HttpServiceFactory.getVideoService()
            .getRankVideoList().a(bindToLifecycle<VideoListEntity>()).b(IoSchedulers.a())
            .a(MainThreadSchedulers.a()).a(
                object : d_2<VideoListEntity> {
                    override fun a(videoListEntity: VideoListEntity?) {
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
            // The title is fixed here and is not taken from the caller.
            intent.putExtra("title", "排行榜")
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws. The
            // flags are assigned, not combined.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private object ErrorHandler : d_2<Throwable> {
        override fun a(t: Throwable?) {
            a_2.a(t)
        }

    }
}
