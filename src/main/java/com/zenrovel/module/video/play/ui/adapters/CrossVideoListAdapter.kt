/*
 * Binds the shared video rows into two alternating layouts. getItemViewType picks the normal cross
 * item for even positions and the mirrored one for odd positions, and createItemViewHolder
 * inflates the layout for that type. After the base binding, the tag view shows the genre instead
 * of the tag's first character.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoListEntity

class CrossVideoListAdapter(mVideoList: List<VideoListEntity.DataBean>, mContext: Context) : VideoListAdapter(mVideoList, mContext) {
    private val videos: List<VideoListEntity.DataBean> = mVideoList
    private val context: Context = mContext

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView: View
        // Type 0 comes only from even positions. For example, position 4 gives 4 % 2 = 0 and the
        // normal layout, while position 3 gives 1 and the mirrored layout.
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.video_list_cross_item, parent, false)
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.video_list_cross_mirror_item, parent, false)
        }

        return VideoViewHolder(itemView)
    }

    // Rows alternate between the normal and the mirrored layout
    override fun getItemViewType(position: Int): Int {
        return position % 2
    }

    override fun bindItemViewHolder(holder: VideoViewHolder, position: Int) {
        // The base binding runs first so that its tag text is replaced here, though its visibility
        // choice for tagView is kept.
        super.bindItemViewHolder(holder, position)
        val bean = videos[position]
        holder.tagView.text = bean.genre
    }
}
