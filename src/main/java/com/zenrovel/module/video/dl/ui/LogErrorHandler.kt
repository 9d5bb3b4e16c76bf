/*
 * Error consumer for Rx subscriptions that only prints the stack trace.
 */
package com.zenrovel.module.video.dl.ui

import io.reactivex.functions.Consumer

internal object LogErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
