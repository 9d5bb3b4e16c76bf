/*
 * Pairs a stream format and URL with its HLS segments, which start empty.
 */
package com.zenrovel.module.video.entities

import java.util.ArrayList

class VideoItem constructor(var format: VideoParam.FORMAT, var url: String) {
    var hlsList = ArrayList<HlsEntity>()
}
