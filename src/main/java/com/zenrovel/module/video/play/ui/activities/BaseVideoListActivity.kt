/*
 * Shows a pull-to-refresh, load-more list of videos, titled from the launching intent's "title"
 * extra. initView sets up the top bar and list, then calls the inherited loadData. The list
 * listener sets page (1 on refresh, one higher on load-more) before calling loadData again.
 * Results arrive through showVideos, which edits the videos list the adapter also holds and turns
 * load-more off once the last page is reached.
 */
package com.zenrovel.module.video.play.ui.activities

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zenrovel.lib.common.ui.base.BaseActivity
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.adapters.CrossVideoListAdapter
import kotlinx.android.synthetic.main.activity_video_cross_list.*

abstract class BaseVideoListActivity : BaseActivity() {
    // The adapter is built over this same list, so showVideos changes it in place and only
    // notifies, never swapping adapters.
    private val videos = ArrayList<VideoListEntity.DataBean>()
    override val layoutId: Int
        get() = R.layout.activity_video_cross_list

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        setupTopBar(title)
        setupList()
        loadData()
    }

    private fun setupList() {
        list_view.adapter = CrossVideoListAdapter(videos, this)
        list_view.layoutManager = LinearLayoutManager(this)
        list_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                // After page 2 has loaded, a load-more asks loadData for page 3.
                page = page + 1
                loadData()
            }
        })
        list_view.setLoadingMoreEnabled(true)
        list_view.setPullRefreshEnabled(true)
    }

    private fun setupTopBar(title:String) {
        this.topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        this.topbar.setTitle(title)
    }

    protected fun showVideos(videoListEntity: VideoListEntity) {
        // Ends the refresh and load-more first, so a response without videos ends them too.
        list_view.refreshComplete()
        list_view.loadMoreComplete()
        // A null list keeps the current items and the current load-more setting.
        if (videoListEntity.videos == null) return
        // Page 1 replaces the contents, so a refresh does not duplicate items; any later page is
        // appended.
        if (page == 1)
            videos.clear()
        videos.addAll(videoListEntity.videos)
        list_view.adapter.notifyDataSetChanged()
        // With totalpages 5, currpages 5 turns load-more off, while currpages 4 keeps it on.
        if (videoListEntity.totalpages <= videoListEntity.currpages) {
            list_view.setLoadingMoreEnabled(false)
        } else {
            list_view.setLoadingMoreEnabled(true)
        }
    }
}
