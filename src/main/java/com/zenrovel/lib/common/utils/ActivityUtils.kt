/*
 * Null activities are no-ops through the safe calls. Only AppCompat activities have their action
 * bar hidden.
 */
package com.zenrovel.lib.common.utils

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

object ActivityUtils {
    /** Hides the action bar and lifts a forced non-fullscreen window before going fullscreen. */
    fun prepareFullScreen(activity: Activity?) {
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }
}
