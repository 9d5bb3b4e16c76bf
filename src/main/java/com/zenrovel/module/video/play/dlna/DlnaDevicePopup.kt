/*
 * Shows a side popup that lists the DLNA devices kept by DlnaManager and lets the user pick one.
 * Building the views registers the popup on EventBus, gives the adapter the manager's own device
 * list, and starts discovery when that list is empty. Playback events then refresh the list or
 * stop the refresh spinner. Choosing a device hands its index to the manager and opens DlnaPopup
 * at the view given to showAt, so showAt must run before any selection. unregisterEvents balances
 * the registration done in bindViews.
 */
package com.zenrovel.module.video.play.dlna

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.zenrovel.lib.common.AppConfig
import com.zenrovel.module.video.R
import com.zenrovel.module.video.event.PlaybackEvent
import com.zenrovel.module.video.listener.ProgressListener
import com.zenrovel.module.video.play.ui.adapters.AirPlayDeviceAdapter
import com.zyyoona7.popup.BasePopup

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DlnaDevicePopup(private val context: Context) : BasePopup<DlnaDevicePopup>(), ProgressListener {
    private lateinit var devicesAdapter: AirPlayDeviceAdapter
    private lateinit var refreshButton: ImageView
    private val rotateAnimation: Animation
    private val tag = javaClass.simpleName
    private lateinit var upperView: View

    init {
        // Loaded once and reused, so each refresh restarts the same spinning animation.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate)
        setContext(context)
    }

    override fun initViews(view: View, basePopup: DlnaDevicePopup) {
        bindViews(view, basePopup)
    }

    override fun initAttributes() {
        // -2 is WRAP_CONTENT; the other size is 90% of the screen width, so a 1080-pixel screen
        // gives 972.
        setContentView(R.layout.popup_dlna_dev_list, -2, (AppConfig
                .screenWidth * 4.5 / 5).toInt())
        setAnimationStyle(R.style.SlideInOutRight)
        setFocusAndOutsideEnable(true)
    }

    protected fun bindViews(view: View, popup: DlnaDevicePopup) {
        EventBus.getDefault().register(this)
        // The adapter holds the same list object that DlnaManager mutates, so notifyDataSetChanged
        // is enough to show devices that were added or removed.
        devicesAdapter = AirPlayDeviceAdapter(DlnaManager.instance.getDevices(), context)
        devicesAdapter.listener = this
        view.findViewById<RecyclerView>(R.id.rv_devices).setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
        view.findViewById<RecyclerView>(R.id.rv_devices).setAdapter(devicesAdapter)
        refreshButton = view.findViewById<ImageView>(R.id.iv_refresh)
        rotateAnimation.setInterpolator(LinearInterpolator())
        refreshButton.startAnimation(rotateAnimation)
        refreshButton.setOnClickListener {
            startRefresh()
        }
        // Discovery starts on its own only when no device is known yet; otherwise the existing
        // list is shown as it is.
        if (DlnaManager.instance.deviceCount == 0) {
            startRefresh()
        }
    }

    private fun startRefresh() {
        DlnaManager.instance.startDiscovery()
        refreshButton.startAnimation(rotateAnimation)
    }

    fun showAt(view: View) {
        upperView = view
        showAtLocation(view, Gravity.END, 0, 0)
    }

    override fun onDeviceSelected(pos: Int) {
        devicesAdapter.setSelectedPosition(pos)
        devicesAdapter.notifyDataSetChanged()
        dismiss()
        // Stores the chosen index in the manager and asks local playback to pause before the DLNA
        // controls open.
        DlnaManager.instance.select(pos)
        DlnaPopup.create(context).show(upperView)
    }

    /**
     * Delivered on the main thread, so the adapter and view calls here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaybackEvent) {
        when (event.code) {
            0 -> devicesAdapter.notifyDataSetChanged()
            3 -> refreshButton.clearAnimation()
        }
    }

    fun unregisterEvents() {
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun create(context: Context): DlnaDevicePopup {
            return DlnaDevicePopup(context)
        }
    }
}
