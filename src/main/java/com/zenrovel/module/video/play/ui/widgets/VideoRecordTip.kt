/*
 * Shows a slide-in tip that offers to resume the current video from its saved play record.
 * loadRecord looks up the record for the current video's id, keeps it and builds the tip text. The
 * play button passes the kept record to PlaybackController. Both the play and close buttons hide
 * the tip.
 */
package com.zenrovel.module.video.play.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrovel.lib.common.utils.DateUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.PlayRecord
import com.zenrovel.module.video.play.PlaybackController
import com.zenrovel.module.video.play.record.PlayRecordManager

class VideoRecordTip @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val showAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right)
    /**
     * Set only by loadRecord when a record is found. It is null before the first match, and a
     * later lookup that finds nothing leaves the previous record in place.
     */
    private var record: PlayRecord? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.video_record_tip, this)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { hide() }
        findViewById<TextView>(R.id.tv_play).setOnClickListener {
            PlaybackController.playFromRecord(record)
            hide()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showTip(seg: String, progress: Long) {
        var pos = DateUtils.formatTime(progress)
        // A zero position is dropped when there is a segment label, so a record with lastPos 0 on
        // a segmented video shows only the segment text.
        if (pos == "00:00" && !TextUtils.isEmpty(seg)) {
            pos = ""
        }
        findViewById<TextView>(R.id.tv_tip).text = String.format(resources.getString(R.string.last_video_record_desc), seg, pos)
        startAnimation(showAnimation)
        visibility = View.VISIBLE
    }

    fun loadRecord() {
        PlayRecordManager.instance.findRecord(PlaybackController.currentVideo.id)?.let {
            this.record = it
            // Only this video type gets the record's segment formatted into the tip. Other types
            // pass an empty label, so their position is always kept.
            if (PlaybackController.currentVideo.type == 2) {
                val tip = context.getString(R.string.seg)
                showTip(String.format(tip, it.seg), it.lastPos.toLong())
            } else {
                showTip("", it.lastPos.toLong())
            }
        }
    }

    fun hide() {
        // The guard stops repeated calls from replaying the hide animation on a tip that is
        // already hidden.
        if (visibility == View.VISIBLE) {
            startAnimation(hideAnimation)
            visibility = View.GONE
        }
    }


}
