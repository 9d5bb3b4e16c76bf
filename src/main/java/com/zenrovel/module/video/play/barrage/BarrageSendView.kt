/*
 * Provides a compact barrage input row with an on/off toggle, an edit field and a send icon, all
 * acting on the shared BarrageManager. The toggle pauses or resumes the barrage. The icon image
 * shows whether the field holds text. Sending from the keyboard or from the icon goes ahead only
 * once playback has started and the toggle is on, and it always uses size 25, white and scroll
 * type 1. The view subscribes to EventBus from init and again on attach if it is not registered,
 * and unsubscribes on detach. A PlayerStateEvent with state 2 sets the toggle from the manager's
 * current shown state.
 */
package com.zenrovel.module.video.play.barrage

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.zenrovel.lib.common.account.Account
import com.zenrovel.lib.common.utils.KeyboardUtils
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.lib.common.utils.ToastUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.event.PlayerStateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BarrageSendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Used only as the tag of the log line in init.
     */
    private val tag = javaClass.simpleName
    private val barrageManager: BarrageManager

    init {
        Logger.log(tag, "setCurVideo")
        LayoutInflater.from(context).inflate(R.layout.mini_barrage_send_view, this)
        // Registered here and again on each later attach, unregistered on detach. onMessageEvent
        // runs on the main thread.
        EventBus.getDefault().register(this)
        barrageManager = BarrageManager.getInstance()

        // Setting isChecked in code, as onMessageEvent does, also fires this listener when the
        // state changes, so a sync triggers resume or pause too.
        findViewById<ToggleButton>(R.id.barrage_switch)
                .setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                barrageManager.resume()
            } else {
                barrageManager.pause()
            }
        }

        // The hint gets the user_id prefix only when an account is logged in. Otherwise the hint
        // from the layout stays.
        if (Account.get().isLoggedIn) {
            findViewById<EditText>(R.id.barrage_edit).hint = Account.get().user_id + ":" +
                    context.getString(R.string.barrage_hint)
        }
        findViewById<EditText>(R.id.barrage_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only the icon changes. The click listener is still active on empty text and answers
            // with a toast.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.barrage_send_btn).setImageResource(R.drawable.ic_send_dis)
                } else {
                    findViewById<ImageView>(R.id.barrage_send_btn).setImageResource(R.drawable.ic_send_en)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<EditText>(R.id.barrage_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard is hidden before any check, so it closes even when the send is
                // refused.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.barrage_edit))
                    // This path checks in the order empty text, then playback started, then toggle
                    // on.
                    var s = findViewById<EditText>(R.id.barrage_edit).text.toString().trim()
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.show(resources.getString(R.string.barrage_send_empty))
                    } else {
                        if (barrageManager.isPlaybackStarted()) {
                            if (findViewById<ToggleButton>(R.id.barrage_switch).isChecked) {
                                barrageManager.sendDanmaku(s, 25, Color.WHITE, 1)
                                findViewById<EditText>(R.id.barrage_edit).setText("")
                            } else {
                                ToastUtils.show(resources.getString(R.string.barrage_send_toggle_off))
                            }
                        } else {
                            ToastUtils.show(R.string.barrage_send_not_ready)
                        }
                    }
                    // True is returned whether or not anything was sent, so the send action is
                    // always consumed.
                    return true
                } else {
                    return false
                }
            }

        })

        // This path checks in the order playback started, then toggle on, then empty text. For
        // example, with an empty field before playback starts, this path shows the not-ready
        // toast, while the keyboard path shows the empty-text toast.
        findViewById<ImageView>(R.id.barrage_send_btn).setOnClickListener {
            if (barrageManager.isPlaybackStarted()) {
                if (findViewById<ToggleButton>(R.id.barrage_switch).isChecked) {
                    var s = findViewById<EditText>(R.id.barrage_edit).text.toString().trim()
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.show(resources.getString(R.string.barrage_send_empty))
                    } else {
                        barrageManager.sendDanmaku(s, 25, Color.WHITE, 1)
                        findViewById<EditText>(R.id.barrage_edit).setText("")
                    }
                } else {
                    ToastUtils.show(R.string.barrage_send_toggle_off)
                }
            } else {
                ToastUtils.show(R.string.barrage_send_not_ready)
            }
        }
    }

    //EventBus回调接口
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerStateEvent) {
        // Events with any other state are ignored.
        if (event.state == 2) {
            findViewById<ToggleButton>(R.id.barrage_switch).isChecked = barrageManager.isDanmakuShown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Init has already registered this view, and EventBus rejects registering the same
        // subscriber twice, so the check is needed on the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a detach, a later re-attach registers the view again through the check in
        // onAttachedToWindow.
        EventBus.getDefault().unregister(this)
    }

}
