/*
 * Base adapter for the video row lists. It binds the poster, title, score, tag initial and episode
 * progress from each VideoListEntity.DataBean, and opens the detail screen on tap. Subclasses
 * supply onCreateViewHolder with their own layouts, and those layouts must contain every view id
 * that VideoViewHolder looks up. Subclasses may override bindItemViewHolder, calling this version
 * first and then adjusting views. onBindViewHolder routes through bindItemViewHolder so that
 * overrides take effect.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.lib.common.utils.image.ImageLoader
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity
import com.zenrovel.module.video.play.ui.widgets.MarqueTextView

abstract class VideoListAdapter(mVideoList: List<VideoListEntity.DataBean>, mContext: Context) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {
    private val videos: List<VideoListEntity.DataBean>
    private val context: Context

    init {
        this.videos = mVideoList
        this.context = mContext
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    open fun bindItemViewHolder(holder: VideoViewHolder, position: Int) {
        val info = videos[position]
        ImageLoader.loadPosterVertical(holder.imageView, info.pic_v)

        holder.titleView.text = info.title

        if (info.score > 0) {
            // Shows the score with one decimal place, for example 8 -> "8.0". A score of 0 or less
            // clears the tip text, which a recycled row may still hold.
            holder.tipView.text = String.format("%1$.1f", info.score)
        } else {
            holder.tipView.text = ""
        }

        // isEmpty covers both null and "", so the !! below cannot throw. Only the first character
        // is shown, so tag "VIP" displays "V".
        if (!TextUtils.isEmpty(info.tag)) {
            holder.tagView.visibility = View.VISIBLE
            holder.tagView.text = info.tag!!.substring(0, 1)
        } else {
            holder.tagView.visibility = View.GONE
        }

        holder.descView.visibility = View.VISIBLE
        val tag = info.tag
        // Classic titles show their description instead of the episode progress
        if (!TextUtils.isEmpty(tag) && tag!! .contains("经典")) {
            holder.descView.text = info.desc
        } else if (info.episode_cnt > 1) {
            if (info.episode_cnt <= info.latest) {
                holder.descView.text = String.format(context.resources.getString(R.string.finished_with),
                        info.episode_cnt)
            } else {
                holder.descView.text = String.format(context.resources.getString(R.string.update_to), info.latest,
                        info.episode_cnt)
            }
        } else {
            // INVISIBLE rather than GONE keeps the description's space in the layout, so rows stay
            // aligned.
            holder.descView.visibility = View.INVISIBLE
        }

        // The listener captures this row's bean, and each rebind replaces it with the new row's
        // data.
        holder.root.setOnClickListener { openDetail(info) }
    }

    fun openDetail(info: VideoListEntity.DataBean) {
        // Passes the bean and this adapter's context to VideoDetailActivity.startIfAllowed.
        VideoDetailActivity.startIfAllowed(context, info)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * Looks up the five views once per created row. Any layout used by a subclass has to provide
     * all five ids.
     */
    class VideoViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val imageView: ImageView
        val titleView: MarqueTextView
        val descView: TextView
        val tagView: TextView
        val tipView: TextView

        init {
            imageView = root.findViewById<ImageView>(R.id.video_image)
            titleView = root.findViewById<MarqueTextView>(R.id.video_title)
            descView = root.findViewById<TextView>(R.id.video_desc)
            tagView = root.findViewById<TextView>(R.id.video_tag)
            tipView = root.findViewById<TextView>(R.id.video_tip)
        }
    }
}
