package com.zenrovel.module.video.play.dlna

import android.content.Context
import android.view.View

// Compile skeleton of the two DLNA classes the player calls, until DlnaManager.kt and
// DlnaDevicePopup.kt join the build with the dlna package (then this file goes).
class DlnaManager {
    fun attach(context: Context) {}

    fun startDiscovery() {}

    fun release() {}

    companion object {
        val instance: DlnaManager by lazy { DlnaManager() }
    }
}

class DlnaDevicePopup(private val context: Context) {
    fun showAt(view: View) {}

    fun unregisterEvents() {}

    companion object {
        fun create(context: Context): DlnaDevicePopup = DlnaDevicePopup(context)
    }
}
