/*
 * Plays video through an IjkMediaPlayer on top of BaseVideoView, adding URI handling, player
 * options and reflective listener binding. openVideo stores the URI, HTTP headers, per-category
 * options and start position, then prepares. openMediaSource and setCustomOption read that stored
 * state to choose a data source and configure the player. setCustomOption sets the fixed options
 * first, then the request headers, then the caller's options.
 */
package com.zenrovel.module.video.play.ui.widgets

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import com.zenrovel.lib.common.utils.DateUtils
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.module.video.play.ui.widgets.player.BaseVideoView
import com.zenrovel.module.video.play.ui.widgets.player.FileMediaDataSource
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoView @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0)
    : BaseVideoView(context, attrs, defStyleAttr) {

    /**
     * Per-category player options from openVideo's options argument, keyed by category and then by
     * option name. These are separate from requestHeaders, which holds HTTP headers.
     */
    private var headers: HashMap<Int, HashMap<String, String>>? = null

    override fun setVideoPath(path: String) {
        setVideoURI(path)
    }

    private fun setVideoURI(path: String) {
        openVideo(path, 0, null, null)
    }

    /**
     * Replaces all per-video state before preparing. seekWhenPrepared is reset so no pending seek
     * carries over from the previous video; startPos is instead passed to the data source in
     * openMediaSource.
     */
    fun openVideo(path: String, startPos: Long, headers: Map<String, String>?, options: HashMap<Int, HashMap<String, String>>?) {
        uri = Uri.parse(path)
        requestHeaders = headers
        this.headers = options
        startPosition = startPos
        seekWhenPrepared = 0
        setRender(2)
        prepareVideo()
        requestLayout()
        invalidate()
    }

    val videoPath: String
        get() {
            return uri?.toString() ?: ""
        }

    fun setPlaybackSpeed(speed: Float): Boolean {
        if (mediaPlayer == null) {
            return false
        }
        (mediaPlayer as IjkMediaPlayer).setSpeed(speed)
        return true
    }

    fun setVideoAspectRatio(aspectRatio: Int): Boolean {
        if (renderView == null) {
            return false
        }
        renderView!!.setAspectRatio(aspectRatio)
        return true
    }

    fun getCurrentState(): Int {
        return playbackState
    }

    override fun resetPlayer() {
        playerCallbacks.clear()
        setRender(2)
    }

    override fun getDuration(): Int {
        // Reports 0 outside a playback state instead of asking the player. Otherwise the player's
        // Long duration is narrowed to Int.
        return if (isInPlaybackState) mediaPlayer!!.duration.toInt() else 0
    }

    @Throws(IOException::class)
    override fun openMediaSource() {
        val uri = uri!!
        val scheme = uri.scheme
        // The file data source is used only on API 23 or later, with the setting enabled, and for
        // a URI that has no scheme or the file scheme. Any other URI goes to the context-based
        // data source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && settings.isMediaDataSourceEnabled() && (TextUtils.isEmpty(scheme) || scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = true))) {
            val fileMediaDataSource = FileMediaDataSource(File(if (TextUtils.isEmpty(scheme)) uri.toString() else uri.path))
            mediaPlayer!!.setDataSource(fileMediaDataSource, startPosition)
        } else {
            mediaPlayer!!.setDataSource(appContext, uri, startPosition, null)
        }
    }

    override fun setCustomOption(ijkMediaPlayer: IjkMediaPlayer) {
        // 设置跳帧
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12)
        // 设置是否开启环路过滤: 0开启，画面质量高，解码开销大，48关闭，画面质量差点，解码开销小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 8)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_extensions", "ALL")
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject," +
                "ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,rtsp,rtmp,tcp,tls,udp,ijkurlhook,data,concat,subfile")
        // 设置超时断开连接时间，单位 us，这里设置30 s
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30000000L)
        // 是否自动回连，用于自动处理短暂断网
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L)
        // 开启 soundtouch，用于变速播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L)

        val uri = uri.toString()
        if (uri.startsWith("rtsp")) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp")
        }

        // Headers are joined into one block with each line ending in CR LF, so {Referer=x} becomes
        // Referer: x followed by CR LF. An empty value still writes the key and the colon.
        if (requestHeaders != null && requestHeaders!!.isNotEmpty()) {
            val sb = StringBuilder()
            for (entry in requestHeaders!!.entries) {
                val key = entry.key
                val value = entry.value
                sb.append(key).append(": ")
                if (!TextUtils.isEmpty(value)) {
                    sb.append(value)
                }
                sb.append("\r\n")
            }
            Logger.log(TAG, "header: $sb")
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", sb.toString())
        }

        // Caller options are set after the fixed options above, each under its outer map key as
        // the category.
        if (headers != null && headers!!.isNotEmpty()) {
            for (entries in headers!!.entries) {
                val category = entries.key
                for (entry in entries.value.entries) {
                    val k = entry.key
                    val v = entry.value
                    ijkMediaPlayer.setOption(category, k, v)
                    Logger.log(TAG, "option: $category $k $v")
                }
            }
        }
    }

    fun formatDuration(duration: Long): String {
        return DateUtils.formatTime(duration)
    }

    /**
     * Scans every public method of this view, inherited ones included, for a single parameter
     * whose type name contains IMediaPlayer and which is exactly an interface the adapter's class
     * implements directly, then calls that method with the adapter. An adapter implementing
     * IMediaPlayer.OnPreparedListener is passed to each method that takes that type. Interfaces
     * the adapter gets through a superclass are not matched.
     */
    fun setListeners(adapter: Any) {
        // 动态绑定listener, 调用相应的方法
        val ifs = adapter.javaClass.interfaces
        val methods = javaClass.methods
        for (method in methods) {
            val genericParameterTypes = method.parameterTypes
            if (genericParameterTypes.size == 1 && genericParameterTypes[0].name.contains(IMediaPlayer::class.java.simpleName)) {
                for (i in ifs) {
                    if (genericParameterTypes[0] === i) {
                        try {
                            Logger.log(TAG, "invoking ${genericParameterTypes[0].name}")
                            method.invoke(this, adapter)
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        } catch (e: InvocationTargetException) {
                            e.printStackTrace()
                        }

                        // One match per method is enough, because the parameter type can equal
                        // only one interface.
                        break
                    }
                }
            }
        }
    }

}
