/*
 * Shows each shortcut entry as an icon-and-title item in a RecyclerView and opens a screen when
 * one is tapped. The icon comes from the entry's remote image via ImageLoader with a placeholder;
 * if there is none, the entry's id is used as a drawable resource. The click handler compares that
 * same id against four drawables to choose the screen, and any other id does nothing. The list and
 * context are fixed at construction.
 */
package com.belrofen.ustv.xm.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.lib.common.utils.image.ImageLoader
import com.zenrovel.module.video.dl.ui.MyDownloadActivity
import com.zenrovel.module.video.play.ui.activities.MyFavActivity
import com.belrofen.ustv.xm.R
import com.belrofen.ustv.xm.activity.RankVideoListActivity
import com.belrofen.ustv.xm.activity.ScheduleActivity
import com.belrofen.ustv.xm.network.entiy.HomeVideoEntity

class ShortcutAdapter(
        private val shortcuts: List<HomeVideoEntity.ShortcutDataBean>,
        private val context: Context
) : RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder>() {

    /**
     * Looks up the icon and title views once per holder, so binding a recycled item skips
     * findViewById.
     */
    class ShortcutViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        fun getRootView() = rootView
        private val rootView = root

        fun getIconView() = iconView
        private val iconView = root.findViewById<ImageView>(R.id.shortcut_icon)

        fun getTitleView() = titleView
        private val titleView = root.findViewById<TextView>(R.id.shortcut_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        // Passing the parent with attachToRoot false gives the item its layout params, while
        // leaving the RecyclerView to attach it.
        val rootView = LayoutInflater.from(this@ShortcutAdapter.context)
                .inflate(R.layout.shortcut_item, parent, false)
        return ShortcutViewHolder(rootView)
    }

    override fun getItemCount(): Int = shortcuts.size

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        val shortcutData =  shortcuts[position]
        // Both null and empty count as empty here, so either one makes the id the icon.
        if (TextUtils.isEmpty(shortcutData.img)) {
            holder.getIconView().setImageResource(shortcutData.id)
        } else {
            ImageLoader.loadWithPlaceholder(holder.getIconView(),shortcutData.img,R.drawable.ic_shortcut_dft)
        }
        holder.getTitleView().text = shortcutData.title
        // A new listener replaces the old one on each bind, so a recycled holder acts on its
        // current entry.
        holder.getRootView().setOnClickListener {
            // A shortcut's id is its drawable resource, which also selects its target screen
            when (shortcutData.id) {
                R.drawable.ic_download -> {
                    context.startActivity(Intent(context, MyDownloadActivity::class.java))
                }
                R.drawable.ic_favor -> {
                    context.startActivity(Intent(context, MyFavActivity::class.java))
                }
                R.drawable.ic_ranking -> {
                    RankVideoListActivity.start(context)
                }
                R.drawable.ic_schedule -> {
                    context.startActivity(Intent(context, ScheduleActivity::class.java))
                }
                else -> {
                }
            }
        }
    }
}
