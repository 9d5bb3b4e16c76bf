/*
 * Lists ClingDevice entries as rows that show each device's friendly name, and reports the
 * position of a tapped row to an optional ProgressListener. RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which hand off to createItemViewHolder and bindDevice. The devices list is
 * read directly for the item count and for binding, so callers must notify the adapter after they
 * change it.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrovel.module.video.R
import com.zenrovel.module.video.listener.ProgressListener
import com.zenrovel.module.video.dlna.device.ClingDevice

class AirPlayDeviceAdapter(private val devices: ArrayList<ClingDevice>, private var context: Context) : RecyclerView.Adapter<AirPlayDeviceAdapter.DeviceViewHolder>() {
    /**
     * This is read when a row is tapped, not when it is bound, so a listener set after binding
     * still gets taps; while it is null, taps do nothing.
     */
    var listener: ProgressListener? = null
    private var selectedPosition = -1

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): DeviceViewHolder {
        return createItemViewHolder(group, viewType)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        bindDevice(holder, position)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun createItemViewHolder(group: ViewGroup?, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_airplay_device, group, false))
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    fun bindDevice(holder: DeviceViewHolder, position: Int) {
        // getDevice() gives the object whose details.friendlyName becomes the row label.
        val device = devices[position].getDevice()
        holder.nameView.text = device.details.friendlyName
        holder.view.setOnClickListener { if (listener != null) listener!!.onDeviceSelected(position) }
    }

    class DeviceViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
    }
}
