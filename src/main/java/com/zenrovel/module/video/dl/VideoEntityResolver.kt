/*
 * Builds a VideoEntity for a VideoItem based on its format: M3U8 playlists are fetched and parsed
 * with the given headers, MP4 is wrapped as a single URL, FLV reuses the item's own HLS list, and
 * any other format gets an empty list.
 */
package com.zenrovel.module.video.dl

import com.zenrovel.module.video.entities.HlsEntity
import com.zenrovel.module.video.entities.VideoEntity
import com.zenrovel.module.video.entities.VideoItem
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.play.hls.PlaylistHelper.HlsParser
import com.zenrovel.module.video.play.hls.PlaylistHelper.UrlEntityFactory

object VideoEntityResolver {
    private val TAG = this.javaClass.simpleName

    fun resolve(videoItem: VideoItem, headers: Map<String, String>): VideoEntity {
        val videoFormat = videoItem.format
        var entity: VideoEntity
        when (videoFormat) {
            // Only this branch uses the headers.
            VideoParam.FORMAT.M3U8 -> entity = HlsParser.parseVideo(videoItem.url, headers)
            VideoParam.FORMAT.MP4 -> entity = UrlEntityFactory.fromUrl(videoItem.url)
            VideoParam.FORMAT.FLV -> entity = VideoEntity(videoItem.hlsList)
            else -> entity = VideoEntity(ArrayList<HlsEntity>())
        }
        return entity
    }
}
