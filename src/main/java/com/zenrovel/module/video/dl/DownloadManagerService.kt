/*
 * Runs the download queue as an Android service around the companion's downloadItems map, which is
 * keyed by episode id and filled by addItem or loadFromDisk. The static helpers start the service
 * with a command intent, and onStartCommand turns that into scheduleTasks or restartLoading. Those
 * start one VideoDownloader per item, up to maxConcurrent. Each downloader reports back through
 * the DownloadListener methods, which update the item, persist it with saveItem and free slots for
 * waiting items. Network events pause or requeue items, and a foreground notification shows how
 * many are running.
 */
package com.zenrovel.module.video.dl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.provider.Settings
import android.support.v4.app.NotificationCompat

import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import com.zenrovel.lib.common.bus.events.NetworkChangedEvent
import com.zenrovel.lib.common.utils.AppContext
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.lib.common.utils.NetworkUtils
import com.zenrovel.module.video.PlayerSettings
import com.zenrovel.module.video.R
import com.zenrovel.module.video.event.DownloadEvent
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.dl.entities.IDownloadItem
import com.zenrovel.module.video.dl.ui.MyDownloadedActivity
import com.zenrovel.module.video.dl.ui.MyDownloadingActivity
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.network.entity.VideoDetailEntity
import com.zenrovel.module.video.parser.BaseParser
import com.zenrovel.module.video.parser.JsParser
import com.zenrovel.module.video.play.PlaybackController
import com.umeng.socialize.utils.ContextUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The service acts as its own DownloadListener, so every downloader it creates reports to this
 * same instance.
 */
class DownloadManagerService : Service(), DownloadListener {

    /**
     * Clients that bind get this instance directly through MyBinder.service.
     */
    private val binder = MyBinder(this)
    private val settings = PlayerSettings()
    /**
     * Read once when the service is created; scheduleTasks compares the number of LOADING and
     * WAIT_WIFI items against it.
     */
    private val maxConcurrent = settings.downloadMaxThreads

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart hands in a null intent, and no command is run then.
        if (intent == null)  return START_STICKY
        val cmd = intent.getIntExtra("cmd", 0)
        Logger.debug(TAG, "got cmd $cmd")
        when (cmd) {
            CMD_SCHEDULE -> scheduleTasks()
            CMD_RESTART -> restartLoading()
        }
        // If we get killed, after returning from here, restart
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "created")

        // EventBus rejects a second registration of the same subscriber. Registering also delivers
        // the sticky NetworkChangedEvent at once.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "stopped")

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Ongoing notifications are silent and can't be swiped away; the others cancel themselves when
     * tapped and play the default sound.
     */
    private fun buildNotification(title: String, resultIntent: Intent,
                                  iconId : Int, ongoing : Boolean): Notification {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // There are two channels, with ids "dltrue" and "dlfalse", and the builder below uses
            // the same id. Creating a channel again with an existing id does not change its sound
            // settings.
            val notificationChannel = NotificationChannel("dl" + ongoing, "dlNotify", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            if (ongoing) {
                notificationChannel.setSound(null, null)
            }

            mNotificationManager?.createNotificationChannel(notificationChannel)
        }

        // The request code is the video id (0 without one), so with FLAG_UPDATE_CURRENT the newest
        // extras replace the older ones only for the same activity and video.
        val pIntent = PendingIntent.getActivity(this, resultIntent.getIntExtra("videoId", 0), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val mBuilder = NotificationCompat.Builder(this, "dl" + ongoing)
        mBuilder.setContentTitle(title)
                .setContentText("点击查看详情")
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(iconId)
        if (!ongoing) {
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        }
        mBuilder.setContentIntent(pIntent)

        return mBuilder.build()
    }

    /**
     * Updates that differ by less than 0.1 from the stored progress are dropped, so writes and
     * events happen only on visible steps. With 12.0 stored, a report of 12.05 is ignored and 12.2
     * is saved.
     */
    override fun onProgress(id: Int, cachedSize: Long, totalSize: Long, progress: Float) {
        val item = downloadItems[id] ?: return
        if (Math.abs(item.progress - progress) < 0.1f) return
        item.cachedSize = cachedSize
        item.totalSize = totalSize
        item.progress = progress
        saveItem(item)
    }

    /**
     * The slot is freed first, then the item is marked LOADED at 100 and saved, and a removal
     * event is posted.
     */
    override fun onFinished(id: Int, fileName: String) {
        val item = downloadItems[id] ?: return
        stopDownloader(item)

        item.progress = 100f
        item.state = VideoParam.DOWNLOAD.LOADED
        item.fileName = fileName
        saveItem(item)
        DownloadEvent.postRemoved(item)

        // An episode with seg above 0 gets seg appended to its name; seg 0 uses the name alone.
        val title = if (item.seg > 0) "${item.name} 第${item.seg}集" else item.name
        val resultIntent = Intent(this, MyDownloadedActivity::class.java)
        resultIntent.putExtra("videoId", item.videoId)
        resultIntent.putExtra("title", title)
        val notification = buildNotification("$title 下载完成", resultIntent, R.drawable.ic_downloaded, false)
        // The episode id is the notification id, so each finished episode keeps its own notice and
        // a repeated finish replaces it.
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        mNotificationManager?.notify(item.episodeId, notification)

        // The finished item no longer counts as running, so a WAIT item can take its slot.
        scheduleTasks()
    }

    override fun onCancel(id: Int) {}

    override fun onError(id: Int, msg: String?) {
        Logger.debug(TAG, "onFailure " + msg)

        val item = downloadItems[id] ?: return

        // The item stays in ERROR, and its slot goes to the next WAIT item.
        stopDownloader(item)

        item.state = VideoParam.DOWNLOAD.ERROR
        saveItem(item)
        scheduleTasks()
    }

    /**
     * The class needs a public no-argument constructor. A missing class or constructor, or a class
     * that isn't a BaseParser, throws from here into startDownload.
     */
    private fun createParser(className: String?): BaseParser {
        // Class.forName needs the fully qualified name of the default parser
        return Class.forName(className ?: JsParser::class.java.name).newInstance() as BaseParser?
                ?: throw Exception("could not create parser")
    }

    /**
     * Items saved as LOADING are started again, and startDownload skips any that still have a live
     * downloader. WAIT items then fill the free slots.
     */
    private fun restartLoading() {
        downloadItems.values.forEach {
            if (it.state == VideoParam.DOWNLOAD.LOADING) {
                startDownload(it)
            }
        }
        scheduleTasks()
    }

    /**
     * WAIT_WIFI items count as running and hold slots, and WAIT items start in ascending episode
     * id order through the sorted copy. Example: with max 3, one LOADING item and WAIT ids 12, 5
     * and 9, it starts 5 and 9 and then returns with 3 running, leaving 12 waiting.
     */
    private fun scheduleTasks() {
        val runningCount = downloadItems.values.count { it.state == VideoParam.DOWNLOAD.WAIT_WIFI || it.state == VideoParam.DOWNLOAD.LOADING }
        Logger.debug(TAG, "schedule task, $runningCount running, max=$maxConcurrent")
        var nRunning = runningCount
        if (nRunning >= maxConcurrent) {
            // already full, waiting...
            updateForegroundNotification()
            return
        }

        for (item in downloadItems.toSortedMap().values) {
            if (item.state == VideoParam.DOWNLOAD.WAIT) {
                startDownload(item)
                Logger.debug(TAG, "start new task")
                nRunning++
            }
            if (nRunning >= maxConcurrent) {
                return
            }
        }

        // there is no any task to load... so we can close service to save resource
        if (nRunning == 0) {
            Logger.debug(TAG, "no any task, exit")
            // This is reached only when nothing is running and nothing was started. Remaining
            // PAUSE or ERROR items don't keep the service alive.
            stopSelf()
        }
    }

    /**
     * A live downloader means the item is already running, so only its in-memory state is set to
     * LOADING. Nothing is saved or restarted then.
     */
    fun startDownload(item: DownloadItem) {
        if (item.downloader != null && !item.downloader!!.isCancelled) {
            Logger.debug(TAG, "${item.episodeId} has downloading, skip")
            item.state = VideoParam.DOWNLOAD.LOADING
            return
        }

        // The state and the parser are set and saved before the downloader is made, so
        // VideoDownloader receives an item that already carries its baseParser.
        item.state = VideoParam.DOWNLOAD.LOADING
        item.baseParser = createParser(item.parserClass)
        saveItem(item)

        item.downloader =
                VideoDownloader(ContextUtil.getContext(), item, this)
        item.downloader?.start()
        updateForegroundNotification()
    }

    /**
     * startForeground runs only while at least one item is LOADING or WAIT_WIFI. Example: 2
     * LOADING, 1 WAIT_WIFI, 3 WAIT and 1 PAUSE give the count 3 / 7; ERROR and LOADED items are
     * left out.
     */
    private fun updateForegroundNotification() {
        // update top notification
        val nUpdate = countStates(VideoParam.DOWNLOAD.LOADING, VideoParam.DOWNLOAD.WAIT_WIFI)
        if (nUpdate > 0) {
            val nTotal = nUpdate + countStates(VideoParam.DOWNLOAD.WAIT, VideoParam.DOWNLOAD.PAUSE)
            val resultIntent = Intent(this, MyDownloadingActivity::class.java)
            val notification = buildNotification("后台缓存中 $nUpdate / $nTotal", resultIntent, R.drawable.ic_downloading, true)
            // Id 1 is reused on every call, so each call replaces the same notification.
            startForeground(1, notification)
        }
    }

    /**
     * The WAIT state is not saved here; if scheduleTasks starts the item, startDownload saves it
     * as LOADING.
     */
    fun requeue(item: DownloadItem) {
        item.state = VideoParam.DOWNLOAD.WAIT
        scheduleTasks()
    }

    /**
     * Clearing the reference matters as much as cancelling: startDownload and applyNetworkState
     * treat a null downloader as not running.
     */
    fun stopDownloader(item: DownloadItem) {
        item.downloader?.cancel()
        item.downloader = null
    }

    /**
     * pause does not run scheduleTasks, so the freed slot is filled only at the next scheduling.
     */
    fun pause(item: DownloadItem) {
        item.state = VideoParam.DOWNLOAD.PAUSE
        stopDownloader(item)
        saveItem(item)
    }

    /**
     * The tracked instance is found by episode id, so an id that isn't tracked does nothing. With
     * execScheduler false, the slot stays free and only the notification count is refreshed.
     */
    fun remove(item: DownloadItem, execScheduler : Boolean) {
        val task = downloadItems[item.episodeId] ?: return

        stopDownloader(task)
        downloadItems.remove(task.episodeId)
        DownloadManager.removeItem(task)
        if (execScheduler) {
            scheduleTasks()
        } else {
            updateForegroundNotification()
        }
    }

    /**
     * Sticky delivery hands over the latest network event on the main thread as soon as onCreate
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NetworkChangedEvent) {
        applyNetworkState(event.state)
    }

    /**
     * The decision comes from PlaybackController.isNetworkAllowed() alone; the passed state is not
     * read.
     */
    private fun applyNetworkState(state : NetworkUtils.NetworkState) {
        if (PlaybackController.isNetworkAllowed()) {
            downloadItems.values.forEach {
                // Paused and failed items are requeued too, and each requeue runs scheduleTasks.
                // Items with a live downloader keep running in their slot.
                if (it.state != VideoParam.DOWNLOAD.LOADED && it.downloader == null) {
                    // now we can continue to download
                    requeue(it)
                }
            }
        } else {
            // Without an allowed network, LOADING and WAIT items move to WAIT_WIFI and lose their
            // downloader, while PAUSE and ERROR items are left as they are. scheduleTasks still
            // counts them as running until they are requeued.
            downloadItems.values.forEach {
                if (it.state == VideoParam.DOWNLOAD.LOADING ||
                        it.state == VideoParam.DOWNLOAD.WAIT) {
                    it.state = VideoParam.DOWNLOAD.WAIT_WIFI
                    stopDownloader(it)
                    saveItem(it)
                }
            }
        }
    }

    /**
     * Hands the service object to clients that bind in the same process.
     */
    class MyBinder(val service: DownloadManagerService) : Binder()

    /**
     * service stays null until the connection is made and again after a disconnect, so callers
     * must check it.
     */
    class DownloadServiceConnection : ServiceConnection {
        var service: DownloadManagerService? = null

        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            service = (binder as MyBinder).service
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            service = null
        }
    }

    companion object {
        /**
         * Volatile covers only the reference. The HashMap itself is not synchronized, and the
         * service, the listener callbacks and the static helpers all read and write it.
         */
        @Volatile
        var downloadItems : HashMap<Int, DownloadItem> = HashMap()
            private set
        private const val TAG = "DownloadManagerService"
        private const val CMD_SCHEDULE = 1
        private const val CMD_RESTART = 2

        private fun countStates(vararg states : VideoParam.DOWNLOAD): Int {
            return downloadItems.values.count { it.state in states }
        }

        /**
         * Writes to the same .item.txt path as saveItem but posts no event.
         */
        fun persistItem(item : DownloadItem) {
            DownloadManager.saveLater(item, DownloadManager.getItemDir(item) + ".item.txt")
        }

        /**
         * An episode that isn't in the map reports NONE.
         */
        fun getStateOf(episode: VideoDetailEntity.Episode): VideoParam.DOWNLOAD {
            return downloadItems[episode.id]?.state ?: VideoParam.DOWNLOAD.NONE
        }

        /**
         * add a new file to download
         */
        fun addItem(rawItem: IDownloadItem, o: Any, parserClass: String) {
            val item = rawItem.convertToItem(o)
            // The network check is taken first. If it fails, the item is stored as WAIT and this
            // call does not start the service.
            val started = PlaybackController.isNetworkAllowed()
            item.parserClass = parserClass
            item.state = VideoParam.DOWNLOAD.WAIT
            DownloadManager.clearItem(item)
            persistItem(item)
            DownloadManager.downloadPic(item)

            // The item goes into the map before the event and the dispatch, so that subscribers
            // and CMD_SCHEDULE find it.
            downloadItems[item.episodeId] = item
            DownloadEvent.postAdded(item)

            if (started) {
                dispatchCommand(CMD_SCHEDULE)
            }
        }

        /**
         * From Android O on, a service started from the background must be started with
         * startForegroundService, which obliges it to call startForeground soon after.
         */
        private fun dispatchCommand(cmd : Int) {
            val startIntent = Intent(AppContext.getContext(), DownloadManagerService::class.java)
            startIntent.putExtra("cmd", cmd)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                AppContext.getContext().startForegroundService(startIntent)
            } else {
                AppContext.getContext().startService(startIntent)
            }
        }

        /**
         * Replaces the map with the items that DownloadManager.loadItems emits, one JSON string
         * each, through DiskRecoverObserver.
         */
        fun loadFromDisk() {
            DownloadManager.loadItems(DiskRecoverObserver())
        }

        private class DiskRecoverObserver : Observer<String> {

            override fun onComplete() {
                // LOADING items count as waiting here because restartLoading starts them again.
                // Nothing is dispatched when the network isn't allowed or n is 0.
                val n = countStates(VideoParam.DOWNLOAD.WAIT, VideoParam.DOWNLOAD.LOADING)
                Logger.info(TAG, "recovered from disk: $n items in wait")
                if (PlaybackController.isNetworkAllowed()) {
                    if (n > 0) {
                        dispatchCommand(CMD_RESTART)
                    }
                }
            }

            /**
             * The map is cleared on subscription, before any onNext, so a reload replaces the
             * items rather than merging with them.
             */
            override fun onSubscribe(d: Disposable) {
                // clear cached items
                downloadItems.clear()
            }

            override fun onNext(json: String) {
                // re-create model
                try {
                    // A string that fails to parse is logged and skipped, and the stream continues
                    // because onError is called directly rather than by the stream. For two items
                    // with the same episodeId, the later one wins.
                    val item = Gson().fromJson(json, DownloadItem::class.java)
                    if (item != null) {
                        downloadItems[item.episodeId] = item
                    }
                } catch (e: Exception) {
                    onError(e)
                }
            }

            /**
             * When the stream itself fails, RxJava ends it here without calling onComplete, so no
             * restart is dispatched.
             */
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every save also posts an added event, so subscribers receive updates to existing items
     * through the same event as new ones.
     */
    private fun saveItem(item : DownloadItem) {
        DownloadManager.saveLater(item, DownloadManager.getItemDir(item) + ".item.txt")
        DownloadEvent.postAdded(item)
    }
}
