/*
 * Binds the home page's mixed list of HomeVideoEntity.BaseHomeModel sections to a RecyclerView,
 * one row per section. Banner models get a banner row. Every other model shares one row layout
 * with a title bar, an action button and a nested RecyclerView, and onBindViewHolder picks that
 * list's adapter and layout manager by the model's subtype. The action buttons either open
 * MoreVideoListActivity or post EventBus events that switch the main tab and send a filter or
 * query.
 */
package com.belrofen.ustv.xm.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenrovel.lib.common.utils.NumberUtils
import com.zenrovel.module.video.event.RequestOptions
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity
import com.zenrovel.module.video.play.ui.adapters.CompositeVideoListAdapter
import com.zenrovel.module.video.play.ui.adapters.PortraitVideoListAdapter
import com.belrofen.ustv.xm.R
import com.belrofen.ustv.xm.activity.MoreVideoListActivity
import com.belrofen.ustv.xm.bus.events.ArticleFilterEvent
import com.belrofen.ustv.xm.bus.events.MainTabChangeEvent
import com.belrofen.ustv.xm.network.entiy.HomeVideoEntity
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus

class HomeSectionAdapter(private val mSectionList: List<HomeVideoEntity.BaseHomeModel>, private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns only bannerViewType or sectionViewType, and onCreateViewHolder
     * treats any value other than bannerViewType as a section row.
     */
    private val bannerViewType = 1
    private val listViewType = 2
    private val gridViewType = 3
    private val sectionViewType = 4

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        if (type == bannerViewType) {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.home_page_banner, parent, false)
            return BannerViewHolder(inflate)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_page_setcion_item, parent, false)
        return SublistViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mSectionList.size
    }

    /**
     * This banner test must agree with the banner branch in onBindViewHolder, because that branch
     * casts the holder to the type created for this view type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mSectionList[position] is HomeVideoEntity.HomeBannerModel) {
            bannerViewType
        } else sectionViewType

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A model that matches none of the four branches is bound to nothing, so the recycled row
        // keeps its old contents.
        val section = mSectionList[position]
        if (section is HomeVideoEntity.HomeVideoModel) {
            val sectionHolder = holder as SublistViewHolder
            sectionHolder.titleView.text = section.title
            sectionHolder.titleLayout.visibility = View.VISIBLE
            //有更多信息
            if (!TextUtils.isEmpty(section.more_act) && !TextUtils.isEmpty(section.more_arg)) {
                sectionHolder.actionButton.visibility = View.VISIBLE
                sectionHolder.actionButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A more_act of "more" opens the list screen with the section title and
                        // more_arg. Any other value switches to the video tab and is sent as a
                        // query key.
                        if (section.more_act == "more") {
                            MoreVideoListActivity.start(
                                mContext,
                                section.title,
                                section.more_arg
                            )
                        } else {
                            EventBus.getDefault().post(MainTabChangeEvent(MainTabChangeEvent.TAB_VIDEO))
                            if (section.media_type == 1) {
                                // For media_type 1 the argument is cleared on the model itself, so
                                // later clicks also send an empty value.
                                section.more_arg = ""
                            }
                            // Example: media_type 2, more_act "tag" and more_arg "7" give
                            // {"type"="2", "tag"="7"}. If more_act were "type", the second pair
                            // would replace the first.
                            val querys = mapOf(
                                Pair("type", section.media_type.toString()),
                                Pair(section.more_act, section.more_arg)
                            )
                            EventBus.getDefault().post(RequestOptions(querys, true))
                        }
                    }
                })
            } else {
                sectionHolder.actionButton.visibility = View.GONE
            }

            if (section.show_type == 3) {
                sectionHolder.subList.adapter = CompositeVideoListAdapter(section.list, mContext)
            } else {
                sectionHolder.subList.adapter = PortraitVideoListAdapter(section.list, mContext)
            }
            // A horizontal grid with span count 2 lays the items out in two rows that scroll
            // sideways.
            sectionHolder.subList.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false)
        } else if (section is HomeVideoEntity.HomeShortCutModel) {
            val sectionHolder = holder as SublistViewHolder
            sectionHolder.titleLayout.visibility = View.GONE
            sectionHolder.subList.adapter = ShortcutAdapter(section.list, mContext)
            //最大span
            val total = 60
            val manager = GridLayoutManager(mContext, total, GridLayoutManager.VERTICAL, false)
            //一行显示的数目
            val itemCount = section.list.size
            var columns = if (itemCount > 6) 6 else itemCount
            // Example: 4 shortcuts give 60 / 4 = 15 spans each, four to a row. 9 shortcuts are
            // capped at 6 columns of 10 spans, so six fill the first row and three go on the
            // second.
            val spanSize = total / columns
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return spanSize
                }
            }
            sectionHolder.subList.layoutManager = manager
        } else if (section is HomeVideoEntity.HomeArticleModel) {
            val sectionHolder = holder as SublistViewHolder
            sectionHolder.titleView.text = section.title
            sectionHolder.titleLayout.visibility = View.VISIBLE
            sectionHolder.subList.adapter = ArticleListAdapter(mContext, section.list)
            sectionHolder.subList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            sectionHolder.actionButton.visibility = View.VISIBLE
            sectionHolder.actionButton.setOnClickListener {
                EventBus.getDefault().post(MainTabChangeEvent(MainTabChangeEvent.TAB_ARTICLE))
                // more_arg "1" selects the latest filter and any other value the hottest. The tab
                // change is posted before the filter.
                if ("1" == section.more_arg) {
                    EventBus.getDefault().post(ArticleFilterEvent(ArticleFilterEvent.LATEST))
                } else {
                    EventBus.getDefault().post(ArticleFilterEvent(ArticleFilterEvent.HOTEST))
                }

            }
        } else if (section is HomeVideoEntity.HomeBannerModel) {
            val bannerHolder = holder as BannerViewHolder
            val images = ArrayList<String>()
            val titles = ArrayList<String>()
            // One image and one title are added per item in list order, so banner index i matches
            // section.list[i] in the click handler.
            for (bean in section.list) {
                images.add(bean.img)
                // Only media_type 2 with a season above 0 gets the season suffix built from
                // NumberUtils.format(season).
                if (bean.media_type == 2 && bean.season > 0) {
                    titles.add(bean.title + " 第" + NumberUtils.format(bean.season) + "季")
                } else {
                    titles.add(bean.title)
                }
            }
            bannerHolder.banner.setBannerStyle(3)

            bannerHolder.banner.setImageLoader(object : com.youth.banner.loader.ImageLoader() {
                override fun displayImage(context: Context, o: Any, imageView: ImageView) {
                    Glide.with(context).load(o).into(imageView)
                }

            })
            bannerHolder.banner.setOnBannerListener(object : com.youth.banner.listener.OnBannerListener {
                override fun OnBannerClick(i: Int) {
                    VideoDetailActivity.start(mContext, section.list[i].id)
                }
            })
            bannerHolder.banner.setBannerTitles(titles).setImages(images).start()
        }
    }

    class SublistViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        /**
         * The !! makes holder creation throw if the inflated layout lacks any of these ids.
         */
        val titleView: TextView = root.findViewById<TextView>(R.id.section_title)!!
        val actionButton: Button = root.findViewById<Button>(R.id.section_action)!!
        val subList: RecyclerView = root.findViewById<RecyclerView>(R.id.section_sub_list)!!
        val titleLayout: RelativeLayout = root.findViewById<RelativeLayout>(R.id.title_rl)!!
    }

    class BannerViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val banner = root.findViewById<Banner>(R.id.home_banner)
    }
}
