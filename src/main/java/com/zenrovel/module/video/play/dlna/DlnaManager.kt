/*
 * Singleton that finds DLNA renderers through a bound UPnP service and drives playback on the
 * chosen one. attach must come first: it stores the context used to bind the service and registers
 * the receiver that turns buffering and seek broadcasts into PlaybackEvents. startDiscovery
 * rebinds the service. The connection callback then hooks the registry listener that fills the
 * shared device list. select and then play send the URL to devices[selectedIndex]. A successful
 * play starts a handler loop that polls the position each second and posts progress until stop or
 * release clears the handler's messages.
 */
package com.zenrovel.module.video.play.dlna

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.module.video.dlna.DlnaActions
import com.zenrovel.module.video.dlna.control.AvTransportController
import com.zenrovel.module.video.dlna.control.callback.ActionListener
import com.zenrovel.module.video.dlna.control.callback.PositionListener
import com.zenrovel.module.video.dlna.entity.ActionResult
import com.zenrovel.module.video.dlna.device.ClingDevice
import com.zenrovel.module.video.dlna.entity.ClingPositionResponse
import com.zenrovel.module.video.dlna.device.DeviceItem
import com.zenrovel.module.video.dlna.registry.DeviceRegistry
import com.zenrovel.module.video.dlna.registry.DeviceRegistryListener
import com.zenrovel.module.video.dlna.service.ClingUpnpService
import com.zenrovel.module.video.dlna.service.control.ClingUpnpServiceManager
import com.zenrovel.module.video.dlna.service.control.DlnaController
import com.zenrovel.module.video.dlna.service.control.DlnaControllerImpl
import com.zenrovel.module.video.event.PlaybackEvent
import com.zenrovel.module.video.play.PlaybackController

class DlnaManager {
    private var upnpConnection: ServiceConnection
    private lateinit var deviceRegistry: DeviceRegistry
    private val playbackReceiver: PlaybackReceiver
    private var appContext: Context? = null
    /**
     * Track length in seconds from the last position report. It is 0 after play until the renderer
     * reports a positive length, so the resume seek in pollPosition fires once per play.
     */
    private var trackDuration: Long = 0
    private val avController: AvTransportController
    private val tag: String
    private val messageId = 1
    private lateinit var handler: Handler
    /**
     * Posts a stop event 10 s after discovery starts; startDiscovery removes any pending copy
     * first, so repeated refreshes keep a single timeout.
     */
    private val searchTimeoutTask =
        Runnable { PlaybackEvent.postStop() }
    private var actionListener: ActionListener<Any> =
        object : ActionListener<Any> {
            override fun onSuccess(result: ActionResult<Any>?) {
                val manager =
                    ClingUpnpServiceManager.getInstance()
                manager.startControl(appContext)
                manager.stopControl(appContext)
                PlaybackEvent.postComplete()
                // Sending messageId starts the polling loop in pollPosition.
                handler.sendEmptyMessage(messageId)
            }

            override fun onFailure(result: ActionResult<Any>?) {
                PlaybackEvent.postError()
            }
        }
    private lateinit var devices: ArrayList<ClingDevice>
    private var selectedIndex = -1

    init {
        tag = javaClass.simpleName
        avController = AvTransportController()
        // Bound to the looper of the thread that first reads instance; only messageId is handled,
        // by polling the position.
        handler = Handler(
            Looper.myLooper()
        ) { msg ->
            if (msg.what == messageId) {
                pollPosition()
                true
            } else false
        }

        upnpConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                Logger.log(tag, "mUpnpServiceConnection onServiceConnected")
                // The cast succeeds only when the binder is ClingUpnpService.LocalBinder, that is,
                // when the service runs in this process.
                val binder = iBinder as ClingUpnpService.LocalBinder
                val upnpService = binder.service
                val manager =
                    ClingUpnpServiceManager.getInstance()
                manager.setUpnpService(upnpService)
                manager.setController(DlnaControllerImpl())
                // deviceRegistry is already assigned when this runs, because the callback fires
                // only after bindUpnpService, which happens after init has finished.
                manager.registry.addListener(deviceRegistry)
                manager.searchDevices()
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                Logger.log(tag, "mUpnpServiceConnection onServiceDisconnected")
                val manager =
                    ClingUpnpServiceManager.getInstance()
                manager.setUpnpService(null)
            }
        }

        deviceRegistry = DeviceRegistry()
        deviceRegistry.setListener(object : DeviceRegistryListener {
            override fun onDeviceAdded(device: DeviceItem<*>?) {
                Logger.log(tag, "onDeviceAdded = $device")
                // Mutates the list shared with the device popup's adapter; the cast assumes every
                // reported item is a ClingDevice.
                devices.add(device as ClingDevice)
                PlaybackEvent.postStart()
            }

            override fun onDeviceRemoved(device: DeviceItem<*>?) {
                Logger.log(tag, "onDeviceRemoved = $device")
                devices.remove(device)
                PlaybackEvent.postStart()
            }
        })

        playbackReceiver = PlaybackReceiver()
        devices = ArrayList()
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun isPaused(): Boolean {
        return paused
    }

    /**
     * Must run before startDiscovery or play, since binding reads appContext with !!.
     */
    fun attach(context: Context) {
        appContext = context
        val filter = IntentFilter()
        filter.addAction(DlnaActions.BUFFERING_END)
        filter.addAction(DlnaActions.SEEK_DONE)
        context.registerReceiver(playbackReceiver, filter)
    }

    private fun bindUpnpService() {
        val intent = Intent(appContext, ClingUpnpService::class.java)
        appContext!!.bindService(intent, upnpConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindUpnpService() {
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException. It is
            // swallowed here so startDiscovery can unbind first even on its first call.
            if (appContext != null) appContext!!.unbindService(upnpConnection)
        } catch (es: IllegalArgumentException) {
            // the service was not bound
        }
    }

    fun startDiscovery() {
        // Rebinding, rather than only searching, makes onServiceConnected run again, which
        // searches for devices again into the cleared list.
        devices.clear()
        unbindUpnpService()
        bindUpnpService()
        handler.removeCallbacks(searchTimeoutTask)
        handler.postDelayed(searchTimeoutTask, 10 * 1000L)
        PlaybackEvent.postStart()
    }

    fun release() {
        // The finally block unbinds and unregisters the receiver even when tearing down the
        // service manager or controller throws; after that, attach is needed again.
        try {
            devices.clear()
            handler.removeCallbacksAndMessages(null)
            val manager =
                ClingUpnpServiceManager.getInstance()
            manager?.destroy()
            val dlnaController = DlnaController.getInstance()
            dlnaController?.release()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            unbindUpnpService()
            if (appContext != null) appContext!!.unregisterReceiver(playbackReceiver)
            appContext = null
        }
    }

    fun select(i: Int) {
        // selectedDevice indexes devices with this value, so it must be in range when play or
        // selectedDeviceName runs; the initial -1 is not.
        selectedIndex = i
        PlaybackController.reloading = true
        PlaybackEvent.postPause()
    }

    fun stop() {
        avController.stop(null)
        // Clearing all handler messages ends the position polling loop.
        handler.removeCallbacksAndMessages(null)
        PlaybackController.reloading = false
        PlaybackEvent.postResume()
    }

    fun pause() {
        avController.pause(null)
    }

    fun clearListener() {
        avController.setActionListener(null)
    }

    fun resume() {
        avController.resume(null)
    }

    fun play(url: String) {
        // Reset so that the first position report with a known length seeks to the episode's start
        // time.
        trackDuration = 0
        val manager = ClingUpnpServiceManager.getInstance()
        manager.selectDevice(instance.selectedDevice)
        avController.play(url, actionListener)
    }

    private fun pollPosition() {
        avController.getPositionInfo(object : PositionListener {
            override fun onSuccess(result: ActionResult<*>?) {
            }

            override fun onFailure(result: ActionResult<*>?) {
            }

            override fun onPosition(result: ActionResult<*>?) {
                // While paused, no progress is posted, but the loop keeps running because the next
                // poll is scheduled outside this callback.
                if (paused) return
                val response = result as ClingPositionResponse
                val elapsed = response.response.trackElapsedSeconds
                if (trackDuration == 0L && response.response.trackDurationSeconds > 0 && PlaybackController.currentEpisode.seekStartTime > 0) {
                    avController.seek(PlaybackController.currentEpisode.seekStartTime.toInt(), null)
                }
                // trackDuration is in seconds, the value seek scales by.
                trackDuration = response.response.trackDurationSeconds
                PlaybackEvent.postProgress(elapsed, trackDuration)
            }
        })
        // The next poll is scheduled whether or not the position request succeeds, giving one
        // request per second.
        handler.sendEmptyMessageDelayed(messageId, 1000L)
    }

    fun seek(position: Int) {
        // With position 50 and trackDuration 120 this gives 60000.
        val p = position * trackDuration * 10
        // Drops the pending poll so no progress from the old position is posted while the seek
        // runs. Both outcomes clear paused and restart polling after 3 s.
        handler.removeMessages(messageId)
        avController.seek(p.toInt(), object : ActionListener<Any> {
            override fun onSuccess(result: ActionResult<Any>?) {
                paused = false
                handler.sendEmptyMessageDelayed(messageId, 3000L)
            }

            override fun onFailure(result: ActionResult<Any>?) {
                paused = false
                handler.sendEmptyMessageDelayed(messageId, 3000L)
            }
        })
    }

    /**
     * Throws IndexOutOfBoundsException when selectedIndex is outside devices, for example -1
     * before select, or any index after startDiscovery clears the list.
     */
    private val selectedDevice: ClingDevice
        get() = devices[selectedIndex]

    fun getDevices(): ArrayList<ClingDevice> {
        return devices
    }

    val deviceCount: Int
        get() = devices.size

    val selectedDeviceName: String
        get() = selectedDevice.device.details.friendlyName

    @JvmField var paused = false

    /**
     * Inner, so it can log with the manager's tag; it is registered in attach and unregistered in
     * release.
     */
    private inner class PlaybackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.log(tag, "Receive playback intent:${action!!}")
            if (action == DlnaActions.BUFFERING_END) {
                PlaybackEvent.postBufferingEnd()
            } else if (action == DlnaActions.SEEK_DONE) {
                PlaybackEvent.postSeekDone()
            }
        }
    }

    companion object {
        /**
         * Synchronized lazy initialization builds the manager once, on whichever thread first
         * reads it, and that thread's looper becomes the handler's looper.
         */
        val instance: DlnaManager by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED) {
            DlnaManager()
        }
    }
}
