/*
 * Stores download metadata and cover images on disk under a per-name, per-segment directory, and
 * reads it back as JSON strings. Saves and deletes are posted to one background HandlerThread, so
 * they run one at a time in the order they were posted, and pendingTasks drops a save whose key is
 * already queued. Loading walks a file or directory tree on the IO scheduler and delivers each
 * matching file's contents to the caller's Observer on the main thread. downloadPic fetches the
 * cover, copies it beside the item, then queues a save of the item with picUrl pointing at the
 * local copy.
 */
package com.zenrovel.module.video.dl

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import com.zenrovel.lib.common.utils.FileUtils
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.lib.common.utils.Md5Utils
import com.zenrovel.lib.common.utils.image.ImageLoader
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.dl.entities.DownloadTask
import com.umeng.socialize.utils.ContextUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object DownloadManager {
    private val TAG = this.javaClass.simpleName
    /**
     * Ends with a separator so that directory names and file names can be appended directly.
     */
    private var cacheDir = (FileUtils.getAppFilesDir() + File.separator +
            "dl" + File.separator)
    /**
     * A single looper thread, so file writes and deletes never overlap and keep their posting
     * order.
     */
    private val workerThread = HandlerThread(this.javaClass.simpleName)
    private val workerHandler: Handler
    /**
     * Maps a save key to its queued runnable; concurrent because saveLater can be called from any
     * thread while the worker thread removes entries.
     */
    private var pendingTasks = ConcurrentHashMap<String, Runnable>()

    init {
        workerThread.start()
        workerHandler = Handler(workerThread.looper)
        // fall back to the package data dir when the files dir is missing
        val dataDir = (FileUtils.getPackageDataDir() +
                File.separator + "dl" + File.separator)
        // Checked once, when the object is first used; if the files-dir path does not exist, every
        // later path is built under the package data dir instead.
        if (!File(cacheDir).exists()) {
            cacheDir = dataDir
        }
    }

    fun saveLater(o: Any, file: String) {
        val key: String
        if (o is DownloadItem) {
            key = "item_" + o.episodeId
        } else {
            // Any object that is not a DownloadItem is cast to DownloadTask, so other types throw
            // ClassCastException here.
            val task = o as DownloadTask
            key = "task_" + task.id
        }
        // The queued runnable serializes the object only when it runs, so changes to the same
        // instance made before then still reach disk without a second save.
        if (pendingTasks.containsKey(key)) {
            return
        }
        val runnable = SaveDownloadRunnable(o, key, file)
        pendingTasks[key] = runnable
        workerHandler.post(runnable)
    }

    /**
     * Queued saves are cancelled first so that none of them runs after the delete that is posted
     * below.
     */
    fun removeItem(item: DownloadItem) {
        val key = "item_" + item.episodeId
        if (pendingTasks.containsKey(key)) {
            workerHandler.removeCallbacks(pendingTasks[key])
            pendingTasks.remove(key)
        }
        val key2 = "task_" + item.episodeId
        if (pendingTasks.containsKey(key2)) {
            workerHandler.removeCallbacks(pendingTasks[key2])
            pendingTasks.remove(key2)
        }
        workerHandler.post(DeleteFileTask(item))
    }

    /**
     * Empties the item's directory but leaves it in place, unlike removeItem.
     */
    fun clearItem(item: DownloadItem) {
        workerHandler.post(DeleteDirTask(item))
    }

    /**
     * For example, name "abc" with seg 2 gives cacheDir + md5("abc") + "/2/"; the trailing
     * separator lets callers append ".item.txt" or ".pic.jpg".
     */
    private fun getSegmentDir(downloadName: String, downloadSeg: Int): String {
        return cacheDir + Md5Utils.md5(downloadName) + File.separator + downloadSeg + File.separator
    }

    fun getItemDir(item: DownloadItem): String {
        return getSegmentDir(item.name, item.seg)
    }

    /**
     * dir is expected to end with a separator; the only file read is the one named exactly
     * ".task.txt" inside it.
     */
    fun loadTasks(dir: String, observer: Observer<String>) {
        subscribeFiles(File(dir + ".task.txt"), ".task.txt", observer)
    }

    fun loadItems(observer: Observer<String>) {
        subscribeFiles(File(cacheDir), ".item.txt", observer)
    }

    /**
     * A missing path completes at once with no items; otherwise the scan runs on the IO scheduler
     * and each file's contents reach the subscriber on the main thread.
     */
    private fun subscribeFiles(file: File, suffix: String, subscriber: Observer<String>) {
        val observable: Observable<String>
        if (!file.exists()) {
            observable = Observable.create(EmptySubscriber.EMPTY)

        } else {
            observable = Observable.just(file)
                    .flatMap(FileObservableMapper(suffix))
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * Recurses through directories; a plain file yields its contents only when its name equals the
     * suffix exactly, so an item saved as ".../2/.item.txt" matches ".item.txt".
     */
    private fun scanFiles(file: File, suffix: String): Observable<String> {
        if (file.isDirectory) {
            // The `!!` throws if the directory cannot be listed, and the stream then ends with an
            // error.
            return Observable.fromArray(*file.listFiles()!!)
                    .flatMap(ListFilesMapper(suffix))
        } else {
            return Observable.just(file)
                    .filter(FileNameFilter(file, suffix)).map(RecoverFileMapper(file))
        }
    }

    @SuppressLint("CheckResult")
    fun downloadPic(item: DownloadItem) {
        val picFilePath = getItemDir(item) + ".pic.jpg"
        val picFile = File(picFilePath)
        // An existing cover file means the download already finished, so nothing is fetched or
        // re-saved.
        if (picFile.exists()) {
            return
        }
        Observable.create(SavePicSubscriber(item, picFilePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PicSavedConsumer(item))
    }

    private class DeleteDirTask(private val item: DownloadItem) : Runnable {
        override fun run() {
            // Recreating the directory keeps later saves valid, because SaveDownloadRunnable
            // writes only when this directory exists.
            FileUtils.deleteRecursive(getItemDir(item))
            FileUtils.ensureDir(getItemDir(item))
        }
    }

    private class ListFilesMapper(private val suffix: String) : Function<File, Observable<String>> {
        @Throws(Exception::class)
        override fun apply(t: File): Observable<String> {
            return listFiles(t)
        }

        private fun listFiles(t: File): Observable<String> {
            return scanFiles(t, suffix)
        }
    }

    /**
     * Tests curFile rather than its argument; scanFiles passes the same file as both, so the
     * result is the same.
     */
    private class FileNameFilter(private val curFile: File, private val suffix: String) : Predicate<File> {
        @Throws(Exception::class)
        override fun test(t: File): Boolean {
            return matches(t)
        }

        private fun matches(t: File): Boolean {
            return (curFile.exists()
                    && (curFile.name == suffix)
                    && curFile.canRead())
        }
    }

    private class RecoverFileMapper(private val curFile: File) : Function<File, String> {
        @Throws(Exception::class)
        override fun apply(t: File): String {
            return recover(t)
        }

        private fun recover(t: File): String {
            Logger.d(TAG, "recovering " + curFile.absolutePath)
            return FileUtils.readFile(t.absolutePath)
        }
    }

    /**
     * Shared source that emits nothing and completes, used when the path to load is missing.
     */
    private class EmptySubscriber : ObservableOnSubscribe<String> {
        companion object {
            val EMPTY = EmptySubscriber()
        }

        override fun subscribe(emitter: ObservableEmitter<String>) {
            emitter.onComplete()
        }
    }

    private class FileObservableMapper(private val suffix: String) : Function<File, Observable<String>> {
        @Throws(Exception::class)
        override fun apply(t: File): Observable<String> {
            return listFiles(t)
        }

        private fun listFiles(t: File): Observable<String> {
            return scanFiles(t, suffix)
        }
    }

    private class DeleteFileTask(private val item: DownloadItem) : Runnable {
        override fun run() {
            FileUtils.deleteRecursive(getItemDir(item))
        }
    }

    private class SaveDownloadRunnable(
            private val obj: Any,
            private val key: String,
            private val filePath: String) : Runnable {
        /**
         * Runs on the worker thread and serializes the object's state at that moment with Gson.
         */
        override fun run() {
            // The key is freed before the object is serialized, so a change made while this save
            // runs queues a save of its own.
            pendingTasks.remove(key)
            val file: File
            if (obj is DownloadItem) {
                file = File(getItemDir(obj))
            } else {
                file = File((obj as DownloadTask).path)
            }
            // A missing directory means the item was deleted after this save was queued, so the
            // write is skipped rather than recreating its files.
            if (file.exists()) {
                Logger.d(TAG, "saving " + key + " in " + file)
                FileUtils.writeStringToFile(Gson().toJson(obj),
                        filePath,
                        true)
            } else {
                Logger.w(TAG, "runnable invalid!! item may be deleted!")
            }
        }
    }

    private class SavePicSubscriber(private val item: DownloadItem,
                                    private val picPath: String) : ObservableOnSubscribe<String> {
        /**
         * Emits the local path only if both the download and the copy succeed; it completes either
         * way, so a failure leaves the item unchanged.
         */
        override fun subscribe(emitter: ObservableEmitter<String>) {
            val filePic = ImageLoader.downloadImageFile(ContextUtil.getContext(),
                    item.picUrl)
            if (filePic != null) {
                Logger.d(TAG, "savePic " + filePic.absolutePath)
                if (FileUtils.copyFile(filePic.absolutePath, picPath)) {
                    emitter.onNext(picPath)
                }
            }
            emitter.onComplete()
        }
    }

    private class PicSavedConsumer(private val item: DownloadItem)
        : Consumer<String> {
        @Throws(Exception::class)
        override fun accept(fileName: String) {
            item.picUrl = fileName
            saveLater(item, getItemDir(item) + ".item.txt")
        }

    }


}
