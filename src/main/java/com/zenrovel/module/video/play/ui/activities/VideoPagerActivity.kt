/*
 * Shows videos as a swipeable carousel of scaled cards, titled from the intent's "title" extra.
 * initView sets bindLifecycle and the top bar, then loadData requests the list for the inherited
 * page and pageSize. The response goes to showVideos on the main thread, and errors go to
 * ThrowableLogger. showVideos installs a new adapter and a page listener, which sets the
 * background image and a 1-based counter for the selected card. ScalePageTransformer shrinks and
 * nudges the cards beside the centre.
 */
package com.zenrovel.module.video.play.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.zenrovel.lib.common.ui.base.BaseActivity
import com.zenrovel.lib.common.utils.image.ImageLoader
import com.zenrovel.module.video.R
import com.zenrovel.module.video.network.VideoApiFactory
import com.zenrovel.module.video.network.entity.VideoListEntity
import com.zenrovel.module.video.play.ui.adapters.VideoPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_pager.*

open class VideoPagerActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_video_pager

    override fun initView(savedInstanceState: Bundle?) {
        // Set before loadData runs, because loadData composes bindToLifecycle() onto its request.
        bindLifecycle = true
        val title = intent.getStringExtra("title")
        setupTopBar(title)
        loadData()
    }

    private fun setupTopBar(title:String) {
        this.topbar.setBackgroundResource(R.drawable.shadow)
        this.topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        this.topbar.setTitle(title)
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        // The empty map sends no extra query parameters.
        val api = VideoApiFactory.initClient().getVideoList(page, pageSize, hashMapOf())
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // delivers to showVideos there, since it touches views.
        api.compose(bindToLifecycle())//bindLifecycle, automatically unregister

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<VideoListEntity> {
                    override fun accept(videoListEntity: VideoListEntity?) {
                        // A null result is dropped and the pager is left as it was.
                        if (videoListEntity!=null)
                            showVideos(videoListEntity)
                    }
                }, ThrowableLogger)

    }
    // Only prints the stack trace, so a failed request changes nothing on screen.
    private object ThrowableLogger : Consumer<Throwable>{
        override fun accept(error: Throwable?) {
            error?.printStackTrace()
        }
    }

    protected fun showVideos(videoListEntity: VideoListEntity?) {
        // Every call replaces the adapter with one built over this response's list.
        video_pager.adapter = VideoPagerAdapter(videoListEntity!!.videos, this)
        // Keeps three pages on each side attached, so the neighbouring cards exist and get
        // transformed.
        video_pager.offscreenPageLimit = 3
        video_pager.pageMargin = 10
        video_pager.setPageTransformer(true, ScalePageTransformer())
        video_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                ImageLoader.loadResized(pager_bg, videoListEntity.videos[position].pic_v,
                        10, 3)
                // Position 0 shows "1".
                theme_text.text = String.format("%d", position + 1)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        video_pager.currentItem = 0
        // Matches the position + 1 rule in onPageSelected for the first card.
        theme_text.text = String.format("%d", 1)
    }

    inner class ScalePageTransformer : ViewPager.PageTransformer {
        private val minScale = 0.85f
        private val maxScale = 1.0f

        /*
            根据当前item相对于中心item的位置,调整ViewPager中item的缩放与平移
            @param page:移动的页面
            @param position:当前item相对于中心item的位置,position=0是中心item,position=-1是中心item左侧的第一个item,
                            position=+1是中心item右侧的第一个item.
         */
        override fun transformPage(page: View, position: Float) {
            // Scale runs from 1.0 at position 0 to 0.925 at ±0.5 and 0.85 at ±1. Beyond ±1 it
            // stays at 0.85.
            if (position >= -1 && position <= 1) {
                // At position 0.4 the scale is 0.85 + 0.6 × 0.15 = 0.94.
                val rate = minScale + (1 - Math.abs(position)) * (maxScale - minScale)
                page.scaleX = rate
                page.scaleY = rate
                // A card right of centre moves left by twice its scale, e.g. -1.88 px at rate
                // 0.94. A card on the left moves right by the same amount, and the centred card
                // has no offset.
                if (position > 0) {
                    page.translationX = (-rate * 2)
                } else if (position < 0) {
                    page.translationX = (rate * 2)
                } else {
                    page.translationX = 0f
                }
            } else {
                page.scaleX = minScale
                page.scaleY = minScale
            }
        }
    }

}
