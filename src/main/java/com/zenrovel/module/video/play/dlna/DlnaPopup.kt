/*
 * Shows a full-screen popup that casts the current episode to a DLNA device and mirrors its
 * playback. Construction inflates the layout, registers with EventBus, wires the controls and
 * starts playback, either casting a ready URL or restarting URL parsing with this popup as the
 * ParserCallback. From then on, PlaybackEvent codes drive the hint text, the initial seek and the
 * progress bar. PlayerStateEvent 3 resets the state for the next episode. dismiss() saves the
 * reached position, stops the device and unregisters, so it must run for the subscription to end.
 */
package com.zenrovel.module.video.play.dlna

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenrovel.lib.common.utils.ArrayUtils
import com.zenrovel.lib.common.utils.CollectionUtils
import com.zenrovel.lib.common.utils.DateUtils
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.module.video.R
import com.zenrovel.module.video.entities.ParsedOutItem
import com.zenrovel.module.video.event.EmptyEvent
import com.zenrovel.module.video.event.PlaybackEvent
import com.zenrovel.module.video.event.PlayerStateEvent
import com.zenrovel.module.video.parser.callback.ParserCallback
import com.zenrovel.module.video.play.PlaybackController
import com.zenrovel.module.video.play.ui.widgets.SegmentPopup
import com.zenrovel.module.video.play.ui.widgets.SourcePopup
import kotlinx.android.synthetic.main.popup_dlna.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also receives parser callbacks from PlaybackController, and casts the URL once parsing succeeds.
 */
class DlnaPopup(val mContext: Context) : PopupWindow(), ParserCallback {
    /**
     * Inflated without a parent, so the popup sets its own MATCH_PARENT size below.
     */
    private val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.popup_dlna, null)!!
    private val tag = this.javaClass.simpleName

    /**
     * Inverted by togglePlayback; true means the next toggle pauses the device.
     */
    private var playing: Boolean = true

    /**
     * Last reported position in milliseconds; 0 means no position has arrived for the current
     * episode yet, which event 6 uses to attach the play/pause listener once.
     */
    private var currentMs: Long = 0
    /**
     * Total length in milliseconds from the latest position event; the seek bar uses it to turn a
     * percentage into a time.
     */
    private var totalMs: Long = 0

    companion object {
        fun create(mContext: Context): DlnaPopup = DlnaPopup(mContext)
    }

    init {
        contentView.let {
            setContentView(it)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isFocusable = false
            isOutsideTouchable = false

            // Paired with the unregister in dismiss(); the three onMessageEvent overloads receive
            // events only between these calls.
            EventBus.getDefault().register(this)

            it.tv_title.text = PlaybackController.currentVideo.genEpisodeTitle()
            it.iv_back.setOnClickListener {
                showExitDialog()
            }
            it.iv_airplay_exit.setOnClickListener {
                showExitDialog()
            }

            it.ll_top_right.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the icon's space in the top bar.
            it.iv_airplay.visibility = View.INVISIBLE
            it.iv_zoom_video.visibility = View.GONE

            it.sb_media.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    Logger.debug(tag, "onProgressChanged: " + seekBar!!.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Progress events are ignored while paused is set, so a drag is not
                    // overwritten by position updates.
                    DlnaManager.instance.paused = true

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The seek bar runs 0..100, so a percentage is passed; e.g. stopping at 50
                    // with totalMs 120000 shows 60000 ms as the current time.
                    DlnaManager.instance.seek(seekBar!!.progress)
                    contentView.tv_current_time.text = DateUtils.formatTime(totalMs * seekBar.progress / 100L)
                }
            })
            it.sb_media.max = 100
            it.tv_airplay_name.text = DlnaManager.instance.selectedDeviceName
            startPlayback()
        }
    }

    fun show(v: View) {
        // The next-episode and episode-list buttons are set up only here, so they stay hidden
        // until show() is called.
        showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // 多于一集时显示下一集和选集按钮
        if (ArrayUtils.size(PlaybackController.currentVideo.episodes) > 1) {
            contentView.iv_playnext.visibility = View.VISIBLE
            contentView.iv_playnext.setOnClickListener(PlayNextClickListener)

            contentView.tv_select_seg.visibility = View.VISIBLE
            contentView.tv_select_seg.setOnClickListener {
                SegmentPopup.create(mContext).show(v)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()

        // Stops any pending parse so onParsed cannot cast again after the popup is gone.
        PlaybackController.urlParser.abort()

        // Only a position that has actually been reported is kept as the episode's resume point.
        if (currentMs > 0) {
            PlaybackController.currentEpisode.seekStartTime = currentMs
        }
        DlnaManager.instance.stop()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EmptyEvent) {
        showExitDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaybackEvent) {
        when (event.code) {
            // On success, seeks to the saved resume time and offers source switching only when the
            // episode has more than one URL.
            4 -> {
                contentView.tv_hint.setText(R.string.dlna_success)
                // 初始开始时间
                if (PlaybackController.currentEpisode.seekStartTime > 0) {
                    // Passes the millisecond resume time as an Int.
                    DlnaManager.instance.seek(PlaybackController.currentEpisode.seekStartTime.toInt())
                }

                // 是否显示换源按钮
                if (CollectionUtils.size(PlaybackController.currentEpisode.urls) > 1) {
                    contentView.ib_change_source.visibility = View.VISIBLE
                    contentView.ib_change_source.isEnabled = true

                    contentView.ib_change_source.setOnClickListener {
                        SourcePopup.create(mContext).show(contentView.ib_change_source)
                    }
                } else {
                    contentView.ib_change_source.visibility = View.GONE
                    contentView.ib_change_source.isEnabled = false
                }
            }
            5 -> {
                contentView.tv_hint.setText(R.string.dlna_failed) //设备连接失败或投放出错
            }
            7 -> {
                // Setting playing before toggling fixes the result: code 7 always ends in pause()
                // with playing false, and code 8 in resume() with playing true.
                playing = true
                togglePlayback()
            }
            8 -> {
                playing = false
                togglePlayback()
            }
            6 -> {
                Logger.debug(tag, "trackElapsed: " + currentMs)
                // A zero duration or the paused flag drops the update and leaves the bar and times
                // unchanged.
                if (event.duration == 0L || DlnaManager.instance.paused) {
                    return
                }
                if (currentMs == 0L) { // 第一次设置start按钮
                    contentView.iv_switch.setOnClickListener {
                        togglePlayback()
                    }
                }

                // Position and duration arrive in seconds; e.g. 30 and 120 give currentMs 30000,
                // totalMs 120000 and progress 25.
                currentMs = event.position * 1000L
                totalMs = event.duration * 1000L
                contentView.tv_current_time.text = DateUtils.formatTime(currentMs)
                contentView.tv_total_time.text = DateUtils.formatTime(totalMs)
                val progress = if (event.duration != 0L) {
                    (100 * event.position / event.duration).toInt()
                } else {
                    0
                }
                contentView.sb_media.progress = progress
            }
        }
    }

    /**
     * Swaps the icon to match the new state and sends the matching command to the device; the flag
     * flips after the command.
     */
    private fun togglePlayback() {
        if (playing) {
            contentView.iv_switch.setImageResource(R.drawable.ic_video_play)
            DlnaManager.instance.pause()
        } else {
            contentView.iv_switch.setImageResource(R.drawable.ic_video_pause)
            DlnaManager.instance.resume()
        }
        playing = !playing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerStateEvent) {
        when (event.state) {
            10 -> {
                contentView.tv_hint.text = mContext.resources.getString(R.string.fetching_urls)
            }
            3 -> {
                if (currentMs > 0) { // 保存进度
                    // Stores the previous episode's position before the fields are reset.
                    PlaybackController.currentEpisode.seekStartTime = currentMs
                }
                // No position is recorded for what plays next, so its first one attaches the
                // play/pause listener again.
                currentMs = 0
                playing = true
                contentView.iv_switch.setImageResource(R.drawable.ic_video_pause)
                contentView.tv_total_time.text = DateUtils.formatTime(0L)
                // With the listener removed, taps on the switch do nothing until the next episode
                // reports its first position.
                contentView.iv_switch.setOnClickListener(null)
                // Blocks position updates until play() clears the flag in startPlayback or
                // onParsed.
                DlnaManager.instance.paused = true
                contentView.sb_media.progress = 0

                contentView.tv_title.text = PlaybackController.currentVideo.genEpisodeTitle()
            }
        }
    }

    private fun showExitDialog() {
        MaterialDialog.Builder(mContext)
            .content(mContext.resources.getString(R.string.want_exit_dlna))
            .positiveText(mContext.resources.getString(R.string.confirm))
            .negativeText(mContext.resources.getString(R.string.cancel))
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .onAny(MaterialDialog.SingleButtonCallback { dialog, which ->
                if (which.name == DialogAction.POSITIVE.toString()) {
                    this@DlnaPopup.dismiss()
                }
                dialog.dismiss()
            })
            .show()
    }

    /**
     * Stateless object, so one listener instance serves every show() call.
     */
    private object PlayNextClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            PlaybackController.playNextEpisode()
        }
    }

    private fun startPlayback() {
        // Registered before restartPlayback so that parse results reach this popup.
        PlaybackController.setParseListener(this)

        if (PlaybackController.getPlayUrl() != null) {
            // 已有播放地址时直接投放
            contentView.tv_hint.setText(R.string.dlna_playing)
            DlnaManager.instance.paused = false
            DlnaManager.instance.play(PlaybackController.getPlayUrl())
        } else {
            PlaybackController.restartPlayback()
        }
    }

    // 开始解析
    override fun onStatus(
        code: Int,
        index: Int,
        url: String
    ) {
        Logger.info(tag, "onParseStart " + code + " " + index + " " + url)
        // Logs the status and posts PlayerStateEvent.postError(); the hint is not changed here.
        PlayerStateEvent.postError()
    }

    // 解析成功
    override fun onParsed(item: ParsedOutItem) {
        // Stores the parsed item first, so getPlayUrl() below returns its URL.
        PlaybackController.setParsedOut(mContext, item)
        Logger.debug(tag, "onParseSuccess " + PlaybackController.qualityIndex + " " + PlaybackController.getPlayUrl())

        contentView.tv_hint.setText(R.string.dlna_playing)
        DlnaManager.instance.paused = false;
        DlnaManager.instance.play(PlaybackController.getPlayUrl());
    }

    // 解析出错
    override fun onParseError(error: String) {
        Logger.info(tag, "onParseError $error")
        // Shows the parser's error text directly as the hint.
        contentView.tv_hint.text = error
    }


}
