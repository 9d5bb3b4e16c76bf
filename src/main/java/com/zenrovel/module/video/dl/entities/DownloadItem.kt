/*
 * Describes one downloadable segment of a video episode, with its source urls, picture url,
 * quality, byte counts, progress, state and timing, and gives items a natural sort order.
 */
package com.zenrovel.module.video.dl.entities

import com.zenrovel.module.video.entities.VideoParam

class DownloadItem : BaseDownloadItem, Comparable<DownloadItem> {
    var quality: VideoParam.QUALITY

    var name: String
    var videoUrls: List<String>
    var videoId: Int = 0
    var totalSize: Long = 0
    var cachedSize: Long = 0
    var progress: Float = 0.toFloat()
    var seg: Int = 0
    var episodeId: Int = 0
    var fileName: String? = null
    /**
     * Every new item starts at NONE.
     */
    var state: VideoParam.DOWNLOAD = VideoParam.DOWNLOAD.NONE
    var picUrl: String
    var seekStartTime: Long = 0
    var duration: Long = 0

    /**
     * Sets only the identity, url and quality fields. Byte counts, progress, fileName, timing and
     * state keep their zero, null or NONE defaults.
     */
    constructor(
        videoId: Int,
        episodeId: Int,
        name: String,
        seg: Int,
        videoUrls: List<String>,
        picUrl: String,
        quality: VideoParam.QUALITY
    ) {
        this.videoId = videoId
        this.episodeId = episodeId
        this.name = name
        this.seg = seg
        this.videoUrls = videoUrls
        this.picUrl = picUrl
        this.quality = quality
    }

    // Orders by video first, then by segment within the video
    override fun compareTo(other: DownloadItem): Int {
        // Example: videoId 2 seg 3 against videoId 1 seg 700 gives 1, so the later video sorts
        // after.
        return if (this.videoId != other.videoId) this.videoId - other.videoId else this.seg - other.seg
    }
}
