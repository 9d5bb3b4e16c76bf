/*
 * Error consumer for download address requests: prints the stack trace, then shows a toast asking
 * the user to try again later.
 */
package com.zenrovel.module.video.dl.ui

import com.zenrovel.lib.common.utils.ToastUtils

import io.reactivex.functions.Consumer

internal object UrlErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        ToastUtils.show("获取下载地址失败，请稍后再试")
    }
}
