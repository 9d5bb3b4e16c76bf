/*
 * Contract for turning any object, possibly null, into a DownloadItem.
 */
package com.zenrovel.module.video.dl.entities

interface IDownloadItem {

    fun convertToItem(obj: Any?): DownloadItem
}
