/*
 * Turns an HLS playlist URL into a VideoEntity that lists the remote pieces to download (key files
 * and segments), together with a rewritten playlist text that refers to them by bare file name.
 * HlsParser.parseVideo fetches the text and keeps following variant lines until it reaches a media
 * playlist, which parseMediaPlaylist then turns into entries. The URL helpers resolveUrl,
 * getFileName and getParentUrl serve the parser. prepareFile either keeps the M3U8 file name or
 * writes an ffconcat list, whose durations getDuration reads from the local files named by each
 * entry's fileName.
 */
package com.zenrovel.module.video.play.hls

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.zenrovel.lib.common.utils.HttpFetcher
import com.zenrovel.module.video.entities.HlsEntity
import com.zenrovel.module.video.entities.VideoEntity
import com.zenrovel.module.video.entities.VideoParam
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Scanner

object PlaylistHelper {
    /**
     * Writes the content as UTF-8, replacing any existing file. Failures are only printed, and the
     * path is returned either way.
     */
    fun writeTextFile(fileName: String, content: String): String {
        try {
            val out = FileOutputStream(File(fileName))
            val bytes = content.toByteArray(charset("UTF-8"))
            out.write(bytes)
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fileName
    }

    /**
     * Emits one file/duration pair for each entry whose fileName is set and skips entries without
     * one. For example, a 4000 ms local a.ts gives "file a.ts" and "duration 4.0".
     */
    fun writeConcatList(fileName: String, hlsList: ArrayList<HlsEntity>): String {
        try {
            val out = FileOutputStream(File(fileName))
            val sb = StringBuffer()
            sb.append("ffconcat version 1.0\n")
            val size = hlsList.size
            for (i in 0 until size) {
                val entity = hlsList[i]
                val localFile = entity.fileName
                if (localFile != null) {
                    val d = getDuration(localFile)
                    sb.append("file " + localFile + "\n")
                    sb.append("duration " + d + "\n")
                }
            }
            val bytes = sb.toString().toByteArray(charset("UTF-8"))
            out.write(bytes)
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fileName
    }

    /**
     * 分离url，生成m3u8本地播放列表
     */
    object HlsParser {
        /**
         * Any fetch or parse exception yields an empty VideoEntity instead of propagating.
         */
        fun parseVideo(input: String, headers: Map<String, String>): VideoEntity {
            try {
                val text = HttpFetcher.fetchText(input, headers)
                return parsePlaylist(input, text, headers)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return VideoEntity(ArrayList<HlsEntity>())
        }

        private fun parsePlaylist(url: String, input: String, headers: Map<String, String>): VideoEntity {
            val s = Scanner(input)
            var line: String
            // Text that does not begin with the header tag gives an empty entity.
            if (!input.startsWith("#EXTM3U")) {
                return VideoEntity(ArrayList<HlsEntity>())
            }

            while (s.hasNextLine()) {
                line = s.nextLine()
                if (line.startsWith("#EXTM3U")) {
                    continue
                }

                // A target-duration tag marks a media playlist, which is parsed from the whole
                // text. Otherwise the first untagged line is taken as a variant URI, resolved
                // against this URL and fetched recursively, so only the first listed variant is
                // used.
                if (line.startsWith("#EXT-X-TARGETDURATION")) {
                    return parseMediaPlaylist(input, url)
                } else if (!line.startsWith("#EXT-X-STREAM-INF") && !line.startsWith("#")) {
                    return parseVideo(resolveUrl(url, line), headers)
                }
            }

            s.close()

            return VideoEntity(ArrayList<HlsEntity>())
        }

        private fun extractUri(line: String): String {
            val start = line.indexOf("URI=\"")
            // A missing attribute, or one found at index 0, yields an empty string.
            if (start <= 0) {
                return ""
            }

            val subString = line.substring(start + 5)
            val end = subString.indexOf("\"")
            // When no closing quote follows, the rest of the line is returned.
            if (end <= 0) {
                return subString
            }

            return subString.substring(0, end)
        }

        private fun parseMediaPlaylist(content: String, m3u8Url: String): VideoEntity {
            val hlsList = ArrayList<HlsEntity>()
            var lastParentUrl = m3u8Url
            // Splitting on runs of CR/LF also drops blank lines between entries.
            val lines = content.split("[\r\n]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val sb = StringBuilder()
            for (line in lines) {
                if (line.startsWith("#")) {
                    // The key URI becomes a download entry, resolved against the playlist URL when
                    // relative. In the rewritten tag it is replaced by its bare file name, so the
                    // local playlist points at the local key.
                    if (line.startsWith("#EXT-X-KEY")) {
                        val uri = extractUri(line)
                        if (!TextUtils.isEmpty(uri)) {
                            val filename = getFileName(uri)
                            if (uri.startsWith("http")) {
                                hlsList.add(HlsEntity(uri, filename))
                            } else {
                                hlsList.add(HlsEntity(resolveUrl(m3u8Url, uri), filename))
                            }
                            sb.append(line.replace(uri, filename))
                            sb.append("\r\n")
                        } else {
                            sb.append(line)
                            sb.append("\r\n")
                        }
                    } else {
                        sb.append(line)
                        sb.append("\r\n")
                    }
                    continue
                }

                if (TextUtils.isEmpty(line)) {
                    continue
                }

                val filename = getFileName(line)
                sb.append(filename)
                sb.append("\r\n")
                val currentParentUrl = getParentUrl(line)
                if (currentParentUrl == null || TextUtils.equals(currentParentUrl, lastParentUrl)) {
                    hlsList.add(HlsEntity(line.replace(lastParentUrl, "")))
                } else {
                    hlsList.add(HlsEntity(line))
                    lastParentUrl = currentParentUrl
                }
            }

            val entity = VideoEntity(hlsList, m3u8Url)
            entity.m3u8Content = sb.toString()
            return entity
        }
    }

    object UrlEntityFactory {
        fun fromUrl(url: String): VideoEntity {
            // Wraps one URL as a single-entry VideoEntity without fetching anything.
            return VideoEntity(arrayListOf(HlsEntity(url)))
        }
    }

    fun getParentUrl(url: String): String? {
        return if (url.startsWith("http")) url.substring(0, url.lastIndexOf("/") + 1) else null
    }

    fun getFileName(url: String): String {
        var urlWithoutParam = url
        val index = url.lastIndexOf("/")
        if (index >= 0) {
            urlWithoutParam = url.substring(index + 1)
        }
        val index2 = urlWithoutParam.indexOf("?")
        if (index2 > 0) {
            urlWithoutParam = urlWithoutParam.substring(0, index2)
        }
        return urlWithoutParam
    }

    fun resolveUrl(parentUrl: String, url: String): String {
        var ret = url
        if (url.startsWith("http")) {
            return ret
        }

        if (url.startsWith("//")) {
            ret = "http:" + url
        } else if (url.startsWith("/")) {
            val i = parentUrl.indexOf("://") + 3
            val str = parentUrl.substring(i)
            val j = str.indexOf("/")
            val s = parentUrl.substring(0, i + j)
            ret = s + url
        } else {
            val i = parentUrl.lastIndexOf("/")
            ret = parentUrl.substring(0, i + 1) + url
        }
        return ret
    }

    /**
     * Converts the metadata's milliseconds to seconds, so "4000" gives 4.0. Any failure, including
     * missing metadata, gives 0.0.
     */
    fun getDuration(path: String): Double {
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(path)
            val time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            mmr.release()
            return time!!.toDouble() / 1000
        } catch (e: Exception) {
            return 0.0
        }

    }

    /**
     * For M3U8 nothing is written and the name is returned unchanged. Every other format writes a
     * concat list of hlsList to fileName.
     */
    fun prepareFile(fileName: String, entity: VideoEntity, format: VideoParam.FORMAT): String {
        var target: String
        when (format) {
            VideoParam.FORMAT.M3U8 -> target = fileName
            else -> target = PlaylistHelper.writeConcatList(fileName, entity.hlsList)
        }

        return target
    }

}
