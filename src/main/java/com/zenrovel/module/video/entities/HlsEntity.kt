/*
 * Holds an HLS segment's URL, byte size (default 0) and optional file name.
 */
package com.zenrovel.module.video.entities

class HlsEntity @JvmOverloads constructor(val url: String, var size: Long = 0, var fileName: String? = null) {
    constructor(url: String, fileName: String?) : this(url, 0, fileName)
}
