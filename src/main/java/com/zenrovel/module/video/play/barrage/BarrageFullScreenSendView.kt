/*
 * Provides a full-screen bar for typing a barrage message and choosing its scroll type, text size
 * and color before sending it through the shared BarrageManager. The radio-group listeners set up
 * in init overwrite scrollType, textSize and textColor, and sendInput reads all three at the
 * moment of sending. Sending can come from the send button or from the keyboard's send action, and
 * both take the same path. The show and hide methods slide the bar in or out, move focus and the
 * soft keyboard, and then notify visibleChangeListener. The close icon and the back key pressed
 * while the field has focus both call hide.
 */
package com.zenrovel.module.video.play.barrage

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.zenrovel.lib.common.utils.KeyboardUtils
import com.zenrovel.lib.common.utils.ToastUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.play.ui.widgets.EditTextPreIme

class BarrageFullScreenSendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each animation is loaded once per view and reused by every show or hide call.
     */
    val mAnimSlideInTop: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top)
    val mAnimSlideOutTop: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top)

    /**
     * These defaults match the else branch of each radio group, so a send made before any option
     * is picked uses scroll type 1, size 25 and white.
     */
    var scrollType = 1
    var textSize = 25
    var textColor = Color.WHITE
    val mBarrageManager = BarrageManager.getInstance()

    init {
        LayoutInflater.from(context).inflate(R.layout.barrage_fullscreen_sender, this)
        // A back press that reaches the field before the keyboard handles it closes the whole bar,
        // the same as the close icon.
        findViewById<EditTextPreIme>(R.id.edittext_pre_ime).setImeListener(object :
            EditTextPreIme.KeyPreImeListener {
            override fun onBack() {
                hide()
            }
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { hide() }
        findViewById<RadioGroup>(R.id.rg_scroll_type)
            .setOnCheckedChangeListener { _, checkedId ->
                // 5: fixed at top, 4: fixed at bottom, 1: scrolling
                scrollType = when (checkedId) {
                    R.id.rb_top -> 5
                    R.id.rb_bottom -> 4
                    else -> 1
                }
            }
        findViewById<RadioGroup>(R.id.rg_size)
            .setOnCheckedChangeListener { _, checkedId ->
                textSize = when (checkedId) {
                    R.id.rb_size_small -> 18
                    else -> 25
                }
            }
        findViewById<RadioGroup>(R.id.rg_color)
            .setOnCheckedChangeListener { _, checkedId ->
                textColor = when (checkedId) {
                    R.id.rb_color_red -> Color.RED
                    R.id.rb_color_blue -> Color.BLUE
                    R.id.rb_color_green -> Color.GREEN
                    R.id.rb_color_yellow -> Color.YELLOW
                    R.id.rb_color_orange -> 0xffa500
                    R.id.rb_color_violet -> 0xee82ee
                    R.id.rb_color_cyan -> Color.CYAN
                    else -> Color.WHITE
                }
            }
        findViewById<Button>(R.id.bt_send).setOnClickListener { sendInput() }
        findViewById<EditTextPreIme>(R.id.edittext_pre_ime).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Only the send action sends and returns true. Other actions return false, so the
            // editor handles them as usual.
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInput()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Options are read when sending, not when typing, so an option changed after typing still
     * applies to that message.
     */
    private fun sendInput() {
        val inputText = findViewById<EditTextPreIme>(R.id.edittext_pre_ime)
            .text.toString().trim()
        // Because the text is trimmed, input of only spaces becomes empty and shows the toast. On
        // a send, only the text is cleared and the chosen options stay for the next message.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.show(R.string.barrage_send_empty)
        } else {
            mBarrageManager.sendDanmaku(inputText, textSize, textColor, scrollType)
            findViewById<EditTextPreIme>(R.id.edittext_pre_ime).setText("")
        }
    }

    /**
     * 显示
     */
    fun show() {
        startAnimation(mAnimSlideInTop)
        visibility = View.VISIBLE
        findViewById<EditTextPreIme>(R.id.edittext_pre_ime).requestFocus()
        KeyboardUtils.showSoftInput(findViewById<EditTextPreIme>(R.id.edittext_pre_ime))
        visibleChangeListener?.onVisibilityChanged(true)
    }

    /**
     * 隐藏
     */
    fun hide() {
        startAnimation(mAnimSlideOutTop)
        visibility = View.GONE
        // The field is focused before hideSoftInput is called on it and cleared afterwards, so it
        // does not keep focus while the bar is gone.
        findViewById<EditTextPreIme>(R.id.edittext_pre_ime).requestFocus()
        KeyboardUtils.hideSoftInput(findViewById<EditTextPreIme>(R.id.edittext_pre_ime))
        findViewById<EditTextPreIme>(R.id.edittext_pre_ime).clearFocus()
        visibleChangeListener?.onVisibilityChanged(false)
    }

    interface VisibleChangeListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * Both show and hide call this last, after visibility and the keyboard have changed.
     */
    var visibleChangeListener: VisibleChangeListener? = null

}
