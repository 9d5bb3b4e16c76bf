/*
 * A text view that opens a popup list of string items below itself when tapped. The popup
 * highlights the selected index and reports item taps to a listener. setItems fills the button's
 * own list, which the popup's adapter reads from the moment the popup is shown. One dismiss task
 * is posted on the button with a three-second delay, both when the button is tapped and when an
 * item is tapped. It is cancelled before each repost, on popup dismiss, on detach and in
 * dismissPopup, so at most one is ever pending.
 */
package com.zenrovel.module.video.play.ui.widgets

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.module.video.R
import com.zyyoona7.popup.BasePopup

class DrawerButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs,defStyleAttr) {

    private val TAG = this::class.java.simpleName

    private val items = ArrayList<String>()

    /**
     * Created during construction; as an inner class it can reach the button's dismiss task and
     * auto-dismiss helper.
     */
    private val popup = DrawerPopup(context)

    interface OnDrawerItemClickListener {
        fun onItemClick(position: Int, item: String)
    }

    inner class DrawerPopup(private val mContext: Context) : BasePopup<DrawerPopup>() {
        /**
         * Starts with an empty list; showAt swaps in the real data before each show.
         */
        val adapter = DrawerItemAdapter(ArrayList(), mContext)

        init {
            setContext(mContext)
        }

        override fun initViews(view: View, popup: DrawerPopup) {
            setupRecyclerView(view, popup)

        }

        override fun initAttributes() {
            setContentView(com.zenrovel.module.video.R.layout.drawer_button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        protected fun setupRecyclerView(view: View, self: DrawerPopup) {
            val rv: RecyclerView = view.findViewById(com.zenrovel.module.video.R.id.rv)
            rv.setLayoutManager(LinearLayoutManager(mContext))
            rv.setAdapter(adapter)
        }

        /**
         * Cancels the pending dismiss task so a popup closed another way leaves nothing queued.
         */
        override fun onDismiss() {
            super.onDismiss()
            removeCallbacks(dismissTask)
        }

        fun showAt(v: View, datas: ArrayList<String>, x: Int, y: Int) {
            // The adapter then holds the button's own items list, and the notify makes rows and
            // highlight reflect its current contents.
            adapter.datas = datas
            adapter.notifyDataSetChanged()
            // Anchored at the start-bottom of the window, offset by the given x and y.
            showAtLocation(v, Gravity.START or Gravity.BOTTOM, x, y)
        }

        inner class DrawerItemAdapter(var datas: ArrayList<String>, private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            var listener: OnDrawerItemClickListener? = null
            var selectedIndex = 0
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return createItemHolder(parent, viewType)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                bindItemHolder(holder as DrawerItemViewHolder, position)
            }

            override fun getItemCount(): Int {
                return datas.size
            }

            fun createItemHolder(parent: ViewGroup, viewType: Int): DrawerItemViewHolder {
                val view: View = LayoutInflater.from(mContext).inflate(com.zenrovel.module.video.R.layout.adapter_item_drawer_button_pop, parent, false)
                return DrawerItemViewHolder(view)
            }
            fun bindItemHolder(holder: DrawerItemViewHolder, position: Int) {
                holder.nameView.setText(datas[position])
                // The selected row is drawn in colorPrimary and all others in white.
                if (position == selectedIndex) {
                    holder.nameView.setTextColor(mContext.resources.getColor(com.zenrovel.module.video.R.color.colorPrimary))
                } else {
                    holder.nameView.setTextColor(mContext.resources.getColor(com.zenrovel.module.video.R.color.white))
                }
                holder.view.setOnClickListener {
                    // Records the tapped index, repaints every row so the highlight moves, reports
                    // the tap, then restarts the timer so a tap keeps the popup open three more
                    // seconds.
                    selectedIndex = position
                    notifyDataSetChanged()
                    listener?.onItemClick(position, datas[position])
                    postAutoDismiss()
                }
            }

            inner class DrawerItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

                val nameView = view.findViewById<TextView>(com.zenrovel.module.video.R.id.tv_name)!!
            }
        }
    }

    fun setItems(list: List<String>): DrawerButton {
        items.clear()
        items.addAll(list)
        return this
    }

    fun setOnDrawerItemClickListener(onDrawerItemClickListener: OnDrawerItemClickListener): DrawerButton {
        popup.adapter.listener = onDrawerItemClickListener
        return this
    }

    /**
     * Does not notify; the new highlight shows at the next bind, and an index outside the items
     * highlights no row.
     */
    fun setIndex(i: Int): DrawerButton {
        popup.adapter.selectedIndex = i
        return this
    }

    fun getIndex(): Int {
        return popup.adapter.selectedIndex
    }

    init {
        setOnClickListener {
            // Empty items are only logged; the popup still opens with no rows.
            if (items.size == 0) {
                Logger.log(TAG, "data is empty!!!")
            }
            // Uses the button's position in its parent, plus its height for its bottom edge: x 16,
            // y 100 and height 48 give offsets (16, 148).
            popup.showAt(this, items, x.toInt(), y.toInt() + height)
            postAutoDismiss()
        }
    }

    /**
     * Initializers and init blocks run in declaration order, so this runs after popup and the init
     * block; both use it only from later callbacks, never during construction.
     */
    private val dismissTask = Runnable {
        popup.dismiss()
    }

    // Hides the popup again after three seconds.
    private fun postAutoDismiss() {
        // Removing first ensures repeated taps leave a single pending dismiss, counted from the
        // last tap.
        removeCallbacks(dismissTask)
        postDelayed(dismissTask, 3000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a queued dismiss from running after the button has left the window.
        removeCallbacks(dismissTask)
    }

    /**
     * Closes the popup at once and drops the pending timer.
     */
    fun dismissPopup(){
        removeCallbacks(dismissTask)
        popup.dismiss()
    }
}
