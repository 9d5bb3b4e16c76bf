/*
 * Shared base for download entries, holding an order and a parser class name plus transient
 * parser, downloader and num fields.
 */
package com.zenrovel.module.video.dl.entities

import com.zenrovel.lib.common.network.entity.CheckableBean
import com.zenrovel.module.video.dl.VideoDownloader
import com.zenrovel.module.video.parser.BaseParser

abstract class BaseDownloadItem : CheckableBean(), Cloneable {

    var order: Int = 0
    @Transient
    var baseParser: BaseParser? = null
    var parserClass: String? = null
    @Transient
    var downloader: VideoDownloader? = null
    @Transient
    var num: Int = 0

    /**
     * Made public; it is a shallow copy, so references such as the parser stay shared.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
