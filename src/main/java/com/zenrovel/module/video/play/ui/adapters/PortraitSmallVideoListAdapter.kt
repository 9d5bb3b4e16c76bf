/*
 * Shows the shared video rows in the small portrait item layout. Binding, item count and tap
 * handling all come from VideoListAdapter, and only row creation changes here.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenrovel.lib.common.utils.DisplayUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoListEntity

class PortraitSmallVideoListAdapter(mVideoList: List<VideoListEntity.DataBean>, mContext: Context) : VideoListAdapter(mVideoList, mContext) {
    private val context: Context = mContext

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): VideoViewHolder {
        return createItemViewHolder(group, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.video_list_portrait_item_small, parent, false)
        // Fixes each row's width at 91 dp converted to pixels, overriding the layout's width. This
        // relies on layoutParams being present, which inflating with the parent and attachToRoot
        // false provides.
        itemView.layoutParams.width = DisplayUtils.dpToPx(91.0f)
        return VideoViewHolder(itemView)
    }

}
