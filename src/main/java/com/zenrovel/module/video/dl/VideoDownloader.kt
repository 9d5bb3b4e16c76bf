/*
 * Downloads one episode as a run of segment files, resuming from whatever the saved DownloadTask
 * record holds. start loads that record and enters at the furthest stage reached: downloading
 * segments, resolving a VideoEntity from a parsed item, parsing source urls, or first fetching the
 * url list. Parser results arrive through the ParserCallback methods and segment results through
 * the DownloadCallback methods. Each finished segment queues the next until the listener gets the
 * playlist content. The task is saved after key steps, and most callbacks check isCancelled before
 * reporting.
 */
package com.zenrovel.module.video.dl

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.coolerfall.download.DownloadCallback
import com.coolerfall.download.DownloadRequest
import com.coolerfall.download.OkHttpDownloader
import com.google.gson.Gson
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.dl.entities.DownloadTask
import com.zenrovel.module.video.entities.ParsedOutItem
import com.zenrovel.module.video.entities.VideoEntity
import com.zenrovel.module.video.entities.VideoParam.FORMAT
import com.zenrovel.module.video.entities.VideoParam.QUALITY
import com.zenrovel.module.video.network.entity.UrlListEntity
import com.zenrovel.module.video.parser.BaseParser
import com.zenrovel.module.video.parser.callback.ParserCallback
import com.zenrovel.module.video.play.PlaybackController
import com.zenrovel.module.video.play.hls.PlaylistHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class VideoDownloader(context: Context, val dlItem: DownloadItem, val listener: DownloadListener) : DownloadCallback(), ParserCallback {
    private val TAG = javaClass.simpleName
    private val parser: BaseParser? = dlItem.baseParser
    private var task: DownloadTask
    private var playListPath: String
    /**
     * Index into hlsList of the segment being downloaded, and the list's size; both stay -1 until
     * downloadSegment first runs.
     */
    private var segmentIndex = -1
    private var segmentCount = -1
    private val downloader = com.coolerfall.download.DownloadManager.Builder()
        .context(context)
        .downloader(OkHttpDownloader.create())
        .build()
    /**
     * Parent url for resolving relative segment urls; it is copied into videoEntity on each
     * success so a resumed task reuses it.
     */
    private var baseUrl: String? = null
    /**
     * Limits the re-parse in loadVideoEntity to one extra attempt per start call.
     */
    private var retryCount = 0

    init {
        task = DownloadTask()
        task.id = dlItem.episodeId
        task.path = DownloadManager.getItemDir(dlItem)
        // Playlist text is written here for M3U8 sources and passed to PlaylistHelper.prepareFile
        // when the download finishes.
        playListPath = task.path + ".play.txt"
        // The item must carry a parser; the non-null assertion throws for a DownloadItem without
        // baseParser.
        parser!!.setUrlParseListener(this)
        parser.setSources(dlItem.videoUrls)
    }

    var isCancelled = false
        private set

    fun start() {
        retryCount = 0
        // loadTasks emits the saved json, if any, and onComplete then picks the stage to resume
        // from.
        DownloadManager.loadTasks(task.path!!, object : Observer<String> {
            // Resume from the furthest saved stage: segments, parsed item, or the source urls.
            override fun onComplete() {
                if ((task.videoEntity != null) && task.videoEntity!!.hlsList.size > 0) {
                    baseUrl = task.videoEntity?.baseUrl
                    downloadSegment()
                } else if ((task.parsedOutItem != null) && task.parsedOutItem!!.videoMap != null) {
                    loadVideoEntity()
                } else if (dlItem.videoUrls.isEmpty()) {
                    // With no source urls yet, the url list is fetched by task id before parsing
                    // can start.
                    PlaybackController
                        .requestUrlList(task.id)
                        .subscribe({ entity: UrlListEntity ->
                            onUrlListLoaded(entity)
                        }, {
                            reportError(it)
                        })
                } else {
                    parser!!.parse(0)
                }
            }

            override fun onNext(json: String) {
                // Each emitted json replaces the in-memory task; a bad json is only printed,
                // leaving the task built in init.
                try {
                    task = Gson()
                        .fromJson(json, DownloadTask::class.java)
                } catch (e: Exception) {
                    onError(e)
                }
            }

            override fun onSubscribe(d: Disposable) {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    private fun onUrlListLoaded(entity: UrlListEntity) {
        // Addresses are sorted by their natural ordering, so the parser tries sources in that
        // order starting from index 0.
        entity.addrs.sort()
        val temp = Array(entity.addrs.size) { "" }
        for (i in entity.addrs.indices) {
            temp[i] = entity.addrs[i].url
        }
        dlItem.videoUrls = temp.toList()
        saveTask(task)
        if (!isCancelled) {
            parser!!.setSources(dlItem.videoUrls)
            parser.parse(0)
        }
    }

    private fun reportError(ex: Throwable) {
        ex.printStackTrace()
        listener.onError(task.id, "fetch url failed!")
    }

    fun cancel() {
        // The flag is set first so callbacks already in flight see the cancel and skip their work.
        isCancelled = true
        downloader.cancelAll()
        downloader.release()
        parser?.free()
    }

    override fun onStatus(sourceIndex: Int, attempt: Int, url: String) {
        Logger.w(TAG, "onParseStart $sourceIndex $attempt $url")
    }

    override fun onParsed(parsedOutItem: ParsedOutItem) {
        if (isCancelled) return
        // Fall back to the first available quality when the requested one is missing.
        if (!parsedOutItem.videoMap.containsKey(task.quality)) {
            if (parsedOutItem.videoMap.containsKey(QUALITY.HIGH)) task.quality =
                QUALITY.HIGH else if (parsedOutItem.videoMap.containsKey(
                    QUALITY.LOW
                )
            ) task.quality =
                QUALITY.LOW else if (parsedOutItem.videoMap.containsKey(
                    QUALITY.SUPER
                )
            ) task.quality =
                QUALITY.SUPER else if (parsedOutItem.videoMap.containsKey(QUALITY.SPEED)) task.quality =
                QUALITY.SPEED
        }
        // The fallback tries HIGH, LOW, SUPER, then SPEED; the lookup here needs task.quality to
        // be a key of videoMap.
        Logger.d(TAG, "onParseSuccess " + task.quality + " " + parsedOutItem.videoMap[task.quality]!!.url)
        task.parsedOutItem = parsedOutItem
        loadVideoEntity()
    }

    override fun onParseError(error: String) {
        Logger.w(TAG, "onParseError $error")
        if (isCancelled) return
        listener.onError(task.id, error)
    }

    @SuppressLint("CheckResult")
    private fun loadVideoEntity() {
        Logger.d(TAG, "concat times " + retryCount + " " + task.id)
        saveTask(task)
        Observable.create(object : ObservableOnSubscribe<VideoEntity> {
            override fun subscribe(emitter: ObservableEmitter<VideoEntity>) {
                // Resolution runs on the io scheduler, and the result is handled on the main
                // thread.
                emitter.onNext(VideoEntityResolver.resolve(
                    task.parsedOutItem!!.videoMap[task.quality]!!,
                    task.parsedOutItem!!.headers))
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<VideoEntity> { entity: VideoEntity ->
                Logger.d(TAG, "concat size == 0 ? " + (entity.hlsList.size == 0))
                if (isCancelled) return@Consumer
                if (entity.hlsList.size > 0) {
                    // Only M3U8 sources write their playlist text; other formats rely on the
                    // segment list alone.
                    if (task.parsedOutItem!!.videoMap[task.quality]!!.format == FORMAT.M3U8) {
                        PlaylistHelper.writeTextFile(playListPath, entity.m3u8Content!!)
                    }
                    task.videoEntity = entity
                    baseUrl = task.videoEntity?.baseUrl
                    downloadSegment()
                } else if (!isCancelled) {
                    // No segments resolved: parse once more before giving up.
                    if (retryCount < 1) {
                        retryCount++
                        parser!!.parse(0)
                    } else {
                        listener.onError(task.id, "concat error")
                    }
                }
            }, Consumer<Throwable> { e ->
                e.printStackTrace()
                if (!isCancelled) listener.onError(task.id, e.message)
            })
    }

    private fun downloadSegment() {
        // The next index follows the last cached one: cachedPosition 4 of 10 segments downloads
        // index 5, while cachedPosition 9 gives 10, which means all segments are done.
        segmentCount = task.videoEntity!!.hlsList.size
        segmentIndex = task.cachedPosition + 1
        if (segmentIndex >= segmentCount) {
            if (!isCancelled) listener.onFinished(task.id, buildM3u8Content())
            return
        }
        val url: String
        val tempBaseUrl = PlaylistHelper.getParentUrl(task.videoEntity!!.hlsList[segmentIndex].url)
        // The base follows each segment's own parent url; an empty parent keeps the previous base,
        // so relative urls resolve against the last known parent.
        if ((baseUrl != tempBaseUrl) && !TextUtils.isEmpty(tempBaseUrl)) {
            baseUrl = tempBaseUrl
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            url = PlaylistHelper.resolveUrl(baseUrl!!, task.videoEntity!!.hlsList[segmentIndex].url)
        } else {
            url = task.videoEntity!!.hlsList[segmentIndex].url
        }
        val fileName = task.videoEntity!!.hlsList[segmentIndex].fileName
        // The file name is appended straight onto task.path, so task.path acts as a prefix, and a
        // name missing from the entry is taken from the url.
        val filePath: String?
        if (TextUtils.isEmpty(fileName)) filePath = task.path + PlaylistHelper.getFileName(url)
        else filePath = task.path + fileName
        // Segment names such as "../x.ts" could escape the task directory, so such a path stops
        // the download with an error.
        if (!isInsideTaskDir(filePath)) {
            if (!isCancelled) listener.onError(task.id, "invalid segment path")
            return
        }
        val request = DownloadRequest.Builder()
            .destinationFilePath(filePath)
            .downloadCallback(this)
            .retryTime(5)
            .allowedNetworkTypes(3)
            .retryInterval(1000, TimeUnit.MILLISECONDS)
            .url(url)
        downloader.add(request.headers(task.parsedOutItem?.headers).build())
    }

    override fun onStart(index: Int, total: Long) {
        Logger.d(TAG, "onStart $index of $total B")
        if (!isCancelled) {
            // Recording each segment's size lets onProgress sum the bytes of earlier segments.
            task.videoEntity!!.hlsList[segmentIndex].size = total
            listener.onCancel(task.id)
        }
    }

    override fun onProgress(index: Int, fileWritten: Long, total: Long) {
        Logger.d(TAG, "onProgressUpdate $index of $fileWritten / $total")
        if (isCancelled) return
        // A single segment reports the downloader's own counts, so its total is known.
        if (segmentCount == 1) {
            task.totalBytes = total
            task.bytesWritten = fileWritten
        } else {
            // Earlier segment sizes plus the current bytes: sizes 100 and 200, segmentIndex 2 and
            // 50 bytes written give 350; -1 marks the overall total as unknown.
            var preTotal = 0L
            for (i in 0 until segmentIndex) {
                preTotal += task.videoEntity!!.hlsList[i].size
            }
            task.bytesWritten = preTotal + fileWritten
            task.totalBytes = -1L
        }
        // SPEED progress, or an unknown total, counts segments: segment 3 of 10 gives 30%.
        val percent = if (task.quality == QUALITY.SPEED || task.totalBytes < 0) {
            segmentIndex * 100f / segmentCount
        } else {
            task.bytesWritten * 100f / task.totalBytes
        }
        listener.onProgress(task.id,
            task.bytesWritten,
            task.totalBytes,
            percent)
    }

    override fun onSuccess(index: Int, filePath: String) {
        Logger.d(TAG, "onSuccess $index at $filePath")
        // Non-M3U8 entries store the real downloaded path as their file name.
        if (task.parsedOutItem!!.videoMap[task.quality]!!.format != FORMAT.M3U8) {
            task.videoEntity!!.hlsList[segmentIndex].fileName = filePath
        }
        // cachedPosition advances before downloadSegment reads it to pick the next index, and the
        // task is saved after that segment is queued.
        task.cachedPosition = segmentIndex
        task.videoEntity!!.baseUrl = baseUrl
        downloadSegment()
        saveTask(task)
    }

    override fun onFailure(index: Int, statusCode: Int, error: String?) {
        Logger.w(TAG, "onFailure " + error)
        // A failure on the first segment moves the parser to its next source instead of reporting;
        // later failures, or any after cancel, go to the listener.
        if (segmentIndex > 0 || isCancelled) {
            listener.onError(task.id, error)
        } else {
            parser!!.parseNext()
        }
    }

    private fun saveTask(task: DownloadTask) {
        // The task record is kept beside the segments at task.path plus ".task.txt".
        DownloadManager.saveLater(task, task.path + ".task.txt")
    }

    private fun isInsideTaskDir(path: String): Boolean {
        return try {
            // Appending "x" and taking the parent yields the directory task.path points into:
            // "/d/ep/" gives "/d/ep", and "/d/ep" gives "/d".
            val base = File(task.path + "x").canonicalFile.parentFile ?: return false
            // The trailing separator stops a sibling such as "/d/ep2/a.ts" from matching the
            // prefix "/d/ep".
            val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
            File(path).canonicalFile.path.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    private fun buildM3u8Content(): String {
        // Without a videoMap the playlist is prepared as MP4.
        val format = if (task.parsedOutItem!!.videoMap == null)
            FORMAT.MP4
        else
            task.parsedOutItem!!.videoMap[task.quality]!!.format
        return PlaylistHelper.prepareFile(playListPath, task.videoEntity!!, format)
    }
}
