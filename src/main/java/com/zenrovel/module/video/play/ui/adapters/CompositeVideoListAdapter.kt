/*
 * Shows the shared video rows in the composite item layout and replaces the tag text with the tag
 * and genre joined by a space. The list handed to VideoListAdapter is also kept here so each bean
 * can be read again after the base binding.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoListEntity

class CompositeVideoListAdapter(mVideoList: List<VideoListEntity.DataBean>, mContext: Context) : VideoListAdapter(mVideoList, mContext) {
    private val videos: List<VideoListEntity.DataBean> = mVideoList
    private val context: Context = mContext

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.video_list_composite_item, parent, false))
    }

    override fun bindItemViewHolder(holder: VideoViewHolder, position: Int) {
        // The base binding runs first, and its tag text is then overwritten. A missing tag or
        // genre becomes an empty string, so a null tag with genre "Drama" gives " Drama". The base
        // visibility still applies, so a row with no tag stays hidden.
        super.bindItemViewHolder(holder, position)
        val bean = videos[position]
        val tag = if (bean.tag == null) "" else bean.tag ?: ""
        val genre = if (bean.genre == null) "" else bean.genre ?: ""
        holder.tagView.text = tag + " " + genre
    }
}
