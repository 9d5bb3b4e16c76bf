/*
 * Shows a vertical list of rows, each hosting a nested RecyclerView: one horizontal strip per
 * filter entry, then a final three-column grid of videos. The videos live in a list owned by this
 * adapter and handed to the grid adapter each time the last row is bound. appendVideos adds to
 * that list and notifies the grid adapter in place, while clearVideos empties it and rebinds every
 * row. setFilterChecked sends a selection to the first filter whose key matches.
 */
package com.zenrovel.module.video.play.ui.adapters

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoFiltersEntity
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.widgets.WrapGridLayoutManager

class FilterListAdapter(private val mContext: Context, private val mFilters: List<VideoFiltersEntity.FilterItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater = LayoutInflater.from(mContext)
    private val videos = ArrayList<VideoListEntity.DataBean>()
    /**
     * Refers to the grid adapter from the most recent bind of the last row; each rebind replaces
     * it.
     */
    private lateinit var dataAdapter: VideoListPortraitAdapter

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSubList(holder as SubListViewHolder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSubList(parent, viewType)
    }

    fun createSubList(parent: ViewGroup, viewType: Int): SubListViewHolder {
        val view = mInflater.inflate(R.layout.layout_sublist, parent, false)
        return SubListViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The extra row is the video grid, so with no filters the count is 1 and position 0 is the
        // grid.
        return mFilters.size + 1
    }

    // One row per filter, followed by a last row holding the video grid.
    fun bindSubList(holder: SubListViewHolder, position: Int) {
        // With 3 filters, positions 0 to 2 get filter strips and position 3 gets the grid.
        if (position < mFilters.size) {
            holder.recyclerView.adapter = VideoFilterAdapter(mFilters[position], mContext)
            holder.recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        } else {
            // A new grid adapter is built on every bind of the last row, so dataAdapter always
            // names the one currently attached.
            dataAdapter = VideoListPortraitAdapter(videos, mContext)
            holder.recyclerView.adapter = dataAdapter
            holder.recyclerView.layoutManager = WrapGridLayoutManager(mContext, 3)
        }
    }

    fun setFilterChecked(key: String, `val`: String): Boolean {
        for (filter in mFilters) {
            if (filter.key == key) {
                // Only the first filter with a matching key is handed the value, and its result is
                // returned as is; false means no key matched.
                return filter.setItemChecked(`val`)
            }
        }
        return false
    }

    fun appendVideos(videos: List<VideoListEntity.DataBean>) {
        // The start is the old size, so with 20 videos held and 10 appended, the inserted range is
        // positions 20 to 29.
        val start = this.videos.size
        val count = videos.size
        this.videos.addAll(videos)
        // Until the grid row is bound there is no adapter to notify; binding it shows the list.
        if (::dataAdapter.isInitialized) dataAdapter.notifyItemRangeInserted(start, count)
    }

    fun clearVideos() {
        videos.clear()
        // Notifies the outer adapter, so every row rebinds and the grid row gets a fresh adapter
        // over the emptied list.
        notifyDataSetChanged()
    }

    class SubListViewHolder(root: View) :
        RecyclerView.ViewHolder(root) {

        val recyclerView = root.findViewById<RecyclerView>(R.id.list)!!
    }
}
