/*
 * Download rows whose subtitle shows each item's queue state instead of its size.
 */
package com.zenrovel.module.video.dl.ui

import android.content.Context
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.entities.VideoParam

/**
 * The queue: each row shows its state, and the progress while loading.
 */
class DownloadingAdapter(beans: List<CheckableBean>, context: Context) : DownloadAdapter(beans, context) {

    override fun title(item: DownloadItem) = if (item.seg > 0) "${item.name} 第${item.seg}集" else item.name

    override fun subtitle(item: DownloadItem): String = when (item.state) {
        // %.1f%% prints one decimal followed by a literal percent sign, so a progress of 42.37
        // shows as 42.4%. format uses the default locale, which may print a comma.
        VideoParam.DOWNLOAD.LOADING -> "缓存中 %.1f%%".format(item.progress)
        VideoParam.DOWNLOAD.PAUSE -> "已暂停"
        VideoParam.DOWNLOAD.WAIT_WIFI -> "等待WiFi"
        VideoParam.DOWNLOAD.ERROR -> "缓存失败，点击重试"
        else -> "等待中"
    }
}
