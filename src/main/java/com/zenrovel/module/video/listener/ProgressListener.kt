/*
 * Callback contract that reports a selected device's position to the implementer.
 */
package com.zenrovel.module.video.listener

public interface ProgressListener {

    abstract fun onDeviceSelected(pos: Int)
}
