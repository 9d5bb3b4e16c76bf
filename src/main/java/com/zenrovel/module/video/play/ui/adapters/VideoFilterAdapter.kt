/*
 * Shows the values of one filter as tappable labels and highlights the checked ones. A tap asks
 * the FilterItem to check that value. When it reports a change, a RequestOptions event is posted
 * on the default EventBus, mapping the filter key to the chosen value. Checked styling is applied
 * only during binding, so a new selection appears once rows are rebound.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrovel.module.video.R
import com.zenrovel.module.video.event.RequestOptions
import com.zenrovel.module.video.network.entity.VideoFiltersEntity
import org.greenrobot.eventbus.EventBus

class VideoFilterAdapter(mFilter: VideoFiltersEntity.FilterItem, mContext: Context) : RecyclerView.Adapter<VideoFilterAdapter.FilterViewHolder>() {
    private var filter: VideoFiltersEntity.FilterItem = mFilter
    private var context: Context = mContext
    /**
     * The value list is taken once from filter.vals at construction, and both getItemCount and
     * binding index into it.
     */
    private val filterValues: List<VideoFiltersEntity.FilterValueItem> = filter.vals

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): FilterViewHolder {
        return createItemViewHolder(viewGroup, type)
    }

    override fun onBindViewHolder(holder: VideoFilterAdapter.FilterViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    fun createItemViewHolder(viewGroup: ViewGroup?, type: Int): FilterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.video_filter_item, null)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterValues.size
    }

    fun bindItemViewHolder(holder: FilterViewHolder, position: Int) {
        val filterValue = filterValues[position]
        holder.nameView.text = filterValue.name
        holder.nameView.setOnClickListener(View.OnClickListener {
            // The Boolean from setItemChecked decides whether to post, so a tap it rejects sends
            // no event. The false flag is passed to RequestOptions as given.
            if (filter.setItemChecked(filterValue)) {
                val map = mapOf<String, String>(Pair(filter.key, filterValue.`val`))
                EventBus.getDefault().post(RequestOptions(map, false))
            }
        })

        // Both branches set the background and the text color, so a recycled label does not keep
        // the styling of its previous value.
        if (filterValues[position].checked) {
            holder.nameView.setBackgroundResource(R.drawable.seg_tab_bg)
            holder.nameView.setTextColor(context.resources.getColor(R.color.white))
        } else {
            holder.nameView.setBackground(null)
            holder.nameView.setTextColor(context.resources.getColor(R.color.colorPrimary))
        }
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<TextView>(R.id.name)!!
    }
}
