/*
 * Bundles a parser's unified result: one VideoItem per quality, request headers, and option maps
 * keyed by integer.
 */
package com.zenrovel.module.video.entities

import java.util.HashMap

/**
 * 插件解析统一化输出
 */
class ParsedOutItem constructor(var videoMap: HashMap<VideoParam.QUALITY, VideoItem>, var headers: HashMap<String, String>,
                                options: HashMap<Int, HashMap<String, String>>?) {
    @Transient
    var options: HashMap<Int, HashMap<String, String>>? = options
}
