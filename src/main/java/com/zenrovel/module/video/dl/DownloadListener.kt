/*
 * Callbacks that a download reports through, each keyed by the download's integer id.
 */
package com.zenrovel.module.video.dl

interface DownloadListener {
    fun onProgress(id: Int, cachedSize: Long, totalSize: Long, progress: Float)

    fun onFinished(id: Int, filePath: String)

    fun onCancel(id: Int)

    fun onError(id: Int, msg: String?)
}
