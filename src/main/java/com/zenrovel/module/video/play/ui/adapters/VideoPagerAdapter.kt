/*
 * Builds one pager page per video. Each page is inflated, filled from its entry, added to the
 * container and returned as the page's key object, so isViewFromObject compares the view with
 * itself and destroyItem removes that same view. Tapping a page passes its video to
 * VideoDetailActivity.startIfAllowed.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenrovel.lib.common.utils.image.ImageLoader
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity

class VideoPagerAdapter(
    private val mVideoList: List<VideoListEntity.DataBean>,
    private val mContext: Context
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createPageView(container, position)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return mVideoList.size
    }

    /**
     * The index must lie between 0 and getCount minus 1, since it indexes mVideoList directly.
     */
    fun createPageView(container: android.view.ViewGroup, i: Int): View {
        val video = mVideoList[i]
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.video_list_pager_item, container, false)
        ImageLoader.loadPosterHorizontal(view.findViewById<ImageView>(R.id.video_image), video.pic_v)
        view.findViewById<TextView>(R.id.video_title).apply {
            text = video.title + " " + video.release_time
        }
        // The tag takes precedence, and the genre is used only when the tag is empty; if both are
        // empty, the view keeps its layout text.
        if (!TextUtils.isEmpty(video.tag)) {
            view.findViewById<TextView>(R.id.video_tag).apply {
                text = video.tag
            }
        } else {
            if (!TextUtils.isEmpty(video.genre)) {
                view.findViewById<TextView>(R.id.video_tag).apply {
                    text = video.genre
                }
            }
        }
        if (!TextUtils.isEmpty(video.desc)) {
            view.findViewById<TextView>(R.id.video_desc).apply {
                text = video.desc
            }
        }
        // A zero or negative score leaves the view untouched; 8.46 is shown as "8.5", using the
        // default locale's decimal separator.
        if (video.score > 0) {
            view.findViewById<TextView>(R.id.video_score).apply {
                text = String.format("%1$.1f", video.score)
            }
        }
        view.setOnClickListener {
            VideoDetailActivity.startIfAllowed(mContext, video)
        }
        // The view was inflated without attaching, so it must be added here before being returned
        // as the page key.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: android.view.ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
