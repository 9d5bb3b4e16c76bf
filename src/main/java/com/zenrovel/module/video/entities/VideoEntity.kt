/*
 * Lists a video's HLS segments with an optional base URL and transient m3u8 text.
 */
package com.zenrovel.module.video.entities

import java.util.ArrayList

class VideoEntity @JvmOverloads constructor(val hlsList: ArrayList<HlsEntity>, var baseUrl: String? = null) {
    @Transient
    var m3u8Content: String? = null
}
