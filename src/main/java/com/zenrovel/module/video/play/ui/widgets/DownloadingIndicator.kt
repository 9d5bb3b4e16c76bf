/*
 * Inflates a layout into a full-width RelativeLayout. Callers set its label text and resize the
 * visible area through its layout-param height, and each height change requests a new layout.
 */
package com.zenrovel.module.video.play.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenrovel.module.video.R

class DownloadingIndicator @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.downloading_indicate, this)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    fun setDownloadingIndicate(txt: String) {
        findViewById<TextView>(R.id.dl_num).text = txt
    }

    /**
     * Reads the layout-param height, which stays at the WRAP_CONTENT value from init until
     * setVisibleHeight replaces it.
     */
    fun getVisibleHeight(): Int {
        return layoutParams.height
    }

    fun setVisibleHeight(height: Int) {
        // Negative heights are clamped, so -15 becomes 0 rather than reaching the layout params.
        if (height < 0) {
            layoutParams.height = 0
        } else {
            layoutParams.height = height
        }
        requestLayout()
    }


}
