package com.zenrovel.module.video.listener

/**
 * The interface sets no range or unit for progress.
 */
public interface ProgressListener {

    /**
     * progress 当前的进度
     */
    abstract fun onProgress(progress: Int)
}
