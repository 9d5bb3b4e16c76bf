/*
 * Inflates a fixed layout into a full-width, wrap-height RelativeLayout and measures it during
 * construction; it has no state or methods of its own.
 */
package com.zenrovel.module.video.play.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.zenrovel.module.video.R

class DownloadMoreIndicator @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.download_more_indicate, this)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Measuring inside init gives the view a measured size before it is attached or laid out.
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }
}
