/*
 * A two-button bar inflated into this layout. Each tap reports which side was pressed (0 for left,
 * 1 for right) together with the current edit flag. Only the left button toggles that flag, and it
 * does so after reporting. setEdit and the text setters change labels only.
 */
package com.zenrovel.module.video.play.ui.widgets

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrovel.module.video.R

class EditBottomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnEditButtonClickListener {
        fun onButtonClick(which: Int, editMode: Boolean)
    }

    var onButtonClickListener: OnEditButtonClickListener? = null

    private var editMode = false

    init {
        LayoutInflater.from(context).inflate(R.layout.download_bottom_button_container, this)
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            onButtonClickListener?.onButtonClick(0, editMode)
            // The listener sees the value before the toggle: the first left tap reports false,
            // then the flag becomes true.
            editMode = !editMode
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            onButtonClickListener?.onButtonClick(1, editMode)
        }
    }

    /**
     * Changes labels only; the flag reported on taps is left as it is.
     */
    fun setEdit(inEdit: Boolean) {
        if (inEdit) {
            findViewById<TextView>(R.id.tv_right).setText(R.string.delete)
            findViewById<TextView>(R.id.tv_left).setText(R.string.select_all)
        } else {
            findViewById<TextView>(R.id.tv_right).setText(R.string.start_all)
            findViewById<TextView>(R.id.tv_left).setText(R.string.stop_all)
        }
    }

    fun setLeftText(@StringRes resid: Int) {
        findViewById<TextView>(R.id.tv_left).setText(resid)
    }

    fun setRightText(@StringRes resid: Int) {
        findViewById<TextView>(R.id.tv_right).setText(resid)
    }

    /**
     * Overload for text not held in resources.
     */
    fun setRightText(text: String){
        findViewById<TextView>(R.id.tv_right).text = text
    }
}
