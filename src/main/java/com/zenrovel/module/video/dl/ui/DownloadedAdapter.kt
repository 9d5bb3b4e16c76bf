/*
 * Download rows for single episodes: the title gains the episode number, and the subtitle shows
 * only the size.
 */
package com.zenrovel.module.video.dl.ui

import android.content.Context
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.lib.common.utils.FileUtils
import com.zenrovel.module.video.dl.entities.DownloadItem

/**
 * The finished episodes of one video.
 */
class DownloadedAdapter(beans: List<CheckableBean>, context: Context) : DownloadAdapter(beans, context) {

    /**
     * A seg of 0 or below means there is no episode number, so only the name shows.
     */
    override fun title(item: DownloadItem) = if (item.seg > 0) "${item.name} 第${item.seg}集" else item.name

    override fun subtitle(item: DownloadItem): String = FileUtils.formatFileSize(item.cachedSize)
}
