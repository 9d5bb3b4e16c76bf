/*
 * Mutable record of one download job: its source video and parsed item, chosen quality, target
 * path and byte counts, with the parser marked transient.
 */
package com.zenrovel.module.video.dl.entities

import com.zenrovel.module.video.entities.ParsedOutItem
import com.zenrovel.module.video.entities.VideoEntity
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.parser.BaseParser

class DownloadTask {
    var videoEntity: VideoEntity? = null
    var parsedOutItem: ParsedOutItem? = null
    var quality: VideoParam.QUALITY = VideoParam.QUALITY.HIGH
    var id: Int = 0
    @Transient
    var parser: BaseParser? = null
    var path: String? = null
    /**
     * Starts at -1, below any valid index.
     */
    var cachedPosition = -1
    var totalBytes: Long = 0
    var bytesWritten: Long = 0
}
