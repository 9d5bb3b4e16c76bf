/*
 * A checkable RecyclerView adapter for download rows. Subclasses change only the two text lines
 * through the open title and subtitle hooks. Binding fills the poster and the two texts and then
 * defers to CheckableAdapter, which receives the check drawables at construction.
 */
package com.zenrovel.module.video.dl.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter
import com.zenrovel.lib.common.utils.FileUtils
import com.zenrovel.lib.common.utils.image.ImageLoader
import com.zenrovel.module.video.R
import com.zenrovel.module.video.dl.entities.DownloadItem

/**
 * One row per video: poster, name, number of finished episodes and their size.
 */
open class DownloadAdapter(beans: List<CheckableBean>, context: Context) :
        CheckableAdapter(beans, context, R.drawable.ic_check_on, R.drawable.ic_check_off) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.download_item, parent, false)
        // Gives the holder the view ids of the check box, poster, title and subtitle, in that
        // order.
        return ItemViewHolder(view, R.id.check_box, R.id.image, R.id.name, R.id.tv_tip)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Every bean must be a DownloadItem; any other CheckableBean throws ClassCastException
        // when its row binds.
        val item = beans[position] as DownloadItem
        ImageLoader.loadPosterVertical(holder.image, item.picUrl)
        holder.titleView.text = title(item)
        holder.subtitleView.text = subtitle(item)
        super.onBindViewHolder(holder, position)
    }

    open fun title(item: DownloadItem): String = item.name

    /**
     * Shows the number of cached episodes (num) followed by cachedSize formatted by
     * FileUtils.formatFileSize.
     */
    open fun subtitle(item: DownloadItem): String = "已缓存${item.num}集  ${FileUtils.formatFileSize(item.cachedSize)}"
}
