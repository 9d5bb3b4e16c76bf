/*
 * Groups the enums for stream quality, container format and download state; the download adapter
 * hides its badge only for DOWNLOAD.NONE.
 */
package com.zenrovel.module.video.entities

class VideoParam {
    enum class QUALITY {
        NONE,
        LOW,
        SPEED,
        HIGH,
        SUPER

    }

    enum class FORMAT {
        NONE,
        MP4,
        M3U8,
        FLV,
        HD2

    }

    enum class DOWNLOAD {
        NONE,
        WAIT,
        PAUSE,
        WAIT_WIFI,
        LOADING,
        LOADED,
        ERROR
    }
}
