/*
 * Names video-cache files by the MD5 of the URL without its query string, so URLs that differ only
 * in query parameters share one file.
 */
package com.zenrovel.module.video.play.proxy;

import com.danikula.videocache.file.FileNameGenerator;
import com.zenrovel.lib.common.utils.Md5Utils;

public class CacheKeyGenerator implements FileNameGenerator {

    @Override
    public String generate(String rawUrl) {
        int pos = rawUrl.indexOf('?');

        // Only text before the first '?' is hashed; a '?' at index 0, or none at all, keeps the
        // whole URL.
        String target = pos > 0 ? rawUrl.substring(0, pos) : rawUrl;

        return Md5Utils.md5(target);
    }
}
