/*
 * Shows one cell per episode with its seg number and a badge for its download state from
 * DownloadManagerService. getView reuses convertView and keeps a ViewHolder in its tag, so each
 * cell's child views are looked up only once. Items are the episode array entries, and ids are
 * their positions.
 */
package com.zenrovel.module.video.dl.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zenrovel.module.video.R
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.network.entity.VideoDetailEntity

class DownloadSegMapAdapter(private val mDatas: Array<VideoDetailEntity.Episode>, private val mContext: Context) :
        BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val vh: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.download_seg_item, null)
            vh = ViewHolder(convertView)
            convertView.tag = vh
        } else {
            vh = convertView.tag as ViewHolder
        }

        val episode = mDatas[position]
        val download = DownloadManagerService.getStateOf(episode)
        vh.tvSeg.text = episode.seg.toString()
        // Every branch sets visibility because a recycled view keeps the previous episode's badge.
        // NONE hides the badge, LOADED shows the downloaded icon, and WAIT, PAUSE, WAIT_WIFI,
        // LOADING or ERROR show the downloading icon.
        when (download) {
            VideoParam.DOWNLOAD.NONE -> vh.ivFlagBg.visibility = View.GONE
            VideoParam.DOWNLOAD.LOADED -> {
                vh.ivFlagBg.visibility = View.VISIBLE
                vh.ivFlagBg.setBackgroundResource(R.drawable.ic_downloaded)
            }
            else -> {
                vh.ivFlagBg.visibility = View.VISIBLE
                vh.ivFlagBg.setBackgroundResource(R.drawable.ic_downloading)
            }
        }

        return convertView!!
    }

    override fun getItem(position: Int): Any {
        return mDatas[position]
    }

    override fun getCount(): Int {
        return mDatas.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the two child views, found once per inflated cell.
     */
    private class ViewHolder constructor(v: View) {
        val tvSeg: TextView
        val ivFlagBg: ImageView

        init {
            tvSeg = v.findViewById(R.id.tv_seg) as TextView
            ivFlagBg = v.findViewById(R.id.iv_flag_bg) as ImageView
        }

    }
}
