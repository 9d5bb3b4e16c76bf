/*
 * Lets the user start downloads for one video's episodes and choose, per episode, which source
 * site is tried first. The video comes in as a serialized intent extra. Tapping a cell in the
 * episode grid starts that episode's download. A long press loads that episode's sources into a
 * spinner, fetching them first when the episode has none, and the spinner choice is stored per
 * episode number. convertToItem uses that choice to build a DownloadItem with the chosen url
 * first. Download events from EventBus and onResume refresh the count label and the grid; the
 * listener is registered in initView and unregistered in onDestroy.
 */
package com.zenrovel.module.video.dl.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenrovel.lib.common.permission.PermissionRequester
import com.zenrovel.lib.common.ui.base.BaseActivity
import com.zenrovel.lib.common.utils.CollectionUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.VideoDownloadHelper
import com.zenrovel.module.video.dl.DownloadManagerService
import com.zenrovel.module.video.dl.entities.DownloadItem
import com.zenrovel.module.video.dl.entities.IDownloadItem
import com.zenrovel.module.video.entities.VideoParam
import com.zenrovel.module.video.event.DownloadEvent
import com.zenrovel.module.video.network.VideoApiFactory
import com.zenrovel.module.video.network.entity.VideoDetailEntity
import com.zenrovel.module.video.parser.JsParser
import com.zenrovel.module.video.play.PlaybackController
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity
import com.zenrovel.module.video.play.ui.widgets.EditBottomButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.download_selector.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadSelectorActivity : BaseActivity(), AdapterView.OnItemSelectedListener, IDownloadItem, EditBottomButton.OnEditButtonClickListener {

    /**
     * Set only when Launcher.start was called from VideoDetailActivity; reopenVideoDetail checks
     * it.
     */
    private var fromVideoDetail: Boolean = false
    private lateinit var videoInfo: VideoDetailEntity.VideoBean
    override val layoutId: Int
        get() = R.layout.download_selector

    private var segmentAdapter: DownloadSegMapAdapter? = null
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    private val siteNames = arrayListOf<String>()
    /**
     * Seg number of the episode whose sources the spinner shows; -1 means none yet, so the first
     * showEpisodeSources call never returns early.
     */
    private var selectedSeg = -1
    /**
     * Keyed by episode seg, valued by spinner position; convertToItem reads it to decide which url
     * goes first.
     */
    private val selectedSourceIndex = mutableMapOf<Int, Int>()

    /**
     * The storage permission is requested first; when the episode has no urls yet, they are
     * fetched and stored on the episode before it is added, and failures go to UrlErrorHandler.
     */
    private fun downloadEpisode(episode: VideoDetailEntity.Episode) {
        if (!PlaybackController.isNetworkAllowed()) {
            VideoDownloadHelper.showMobileDataDialog(this)
        }

        PermissionRequester.requestIfNeeded(this, object : PermissionRequester.PermissionCallback {
            override fun onGranted() {
                if (CollectionUtils.isEmpty(episode.urls)) {
                    VideoApiFactory.initClient().getEpisodeAddrs(episode.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ entity ->
                                episode.urls = entity.addrs
                                DownloadManagerService.addItem(this@DownloadSelectorActivity, episode, JsParser::class.java.name)

                            }, UrlErrorHandler)
                } else {
                    DownloadManagerService.addItem(this@DownloadSelectorActivity, episode, JsParser::class.java.name)
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Runs for every newly shown episode, so each time a fresh adapter is bound over the shared
     * siteNames list.
     */
    private fun setupSpinner() {
        spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, siteNames)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = this
        // Stays hidden until showSiteSpinner has filled siteNames.
        spinner.visibility = View.INVISIBLE
    }

    private fun showSiteSpinner(episode: VideoDetailEntity.Episode) {
        // Sorts the urls in place, so spinner positions line up with the order convertToItem sees
        // after its own sort.
        episode.urls.also { srcs ->
            srcs.sort()
            siteNames.clear()
            srcs.forEach {
                siteNames.add(it.site)
            }
            spinnerAdapter.notifyDataSetChanged()
            // The fresh adapter would select position 0, so a stored choice is selected again.
            selectedSourceIndex[selectedSeg]?.let { spinner.setSelection(it) }
            spinner.visibility = View.VISIBLE
        }
    }

    /**
     * Shows episode i's sources in the spinner; asking again for the same seg does nothing.
     */
    @SuppressLint("CheckResult")
    private fun showEpisodeSources(i: Int) {
        val episode = videoInfo.episodes[i]
        if (selectedSeg == episode.seg) {
            return
        }

        selectedSeg = episode.seg
        tv_pre.text = "第" + selectedSeg + "集优先缓存线路"
        setupSpinner()
        if (CollectionUtils.isEmpty(episode.urls)) {
            VideoApiFactory.initClient().getEpisodeAddrs(episode.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ entity ->
                        entity?.run {
                            episode.urls = entity.addrs
                            showSiteSpinner(episode)
                        }
                    }, LogErrorHandler)
        } else {
            showSiteSpinner(episode)
        }
    }

    override fun initView(bundle: Bundle?) {
        // Launcher.start always puts this extra.
        videoInfo = intent.getSerializableExtra("videoInfo") as VideoDetailEntity.VideoBean
        fromVideoDetail = intent.getBooleanExtra("fromVideoDetailActivity", false)
        // The first episode's sources are shown on open.
        showEpisodeSources(0)
        topbar.setBackgroundColor(ContextCompat.getColor(this, com.zenrovel.lib.common.R.color.colorPrimary))

        topbar.addLeftBackImageButton().setOnClickListener { _ ->
            reopenVideoDetail()
            finish()
        }

        topbar.setTitle(videoInfo.title)

        ll_button.setLeftText(R.string.download_all)
        ll_button.onButtonClickListener = this
        segmentAdapter = DownloadSegMapAdapter(videoInfo.episodes, this)
        gv_seg.adapter = segmentAdapter
        gv_seg.setOnItemClickListener{ _, _, i, _ ->
            val episode =  videoInfo.episodes[i]
            // Only episodes in state NONE start a download; taps on queued or finished ones are
            // ignored.
            if (DownloadManagerService.getStateOf(episode) == VideoParam.DOWNLOAD.NONE) {
                downloadEpisode(episode)
                segmentAdapter?.notifyDataSetChanged()
            }
        }

        // Returning true consumes the long press.
        gv_seg.setOnItemLongClickListener{parent: AdapterView<*>, _: View, i: Int, _: Long ->
            showEpisodeSources(i)
            true
        }

        updateDownloadCount()
        EventBus.getDefault().register(this)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A toast appears only when this episode already had a stored choice and the position
        // differs; a first selection is stored without a toast.
        if (selectedSourceIndex.containsKey(selectedSeg)) {
            if (selectedSourceIndex[selectedSeg] != position) {
                val toast = Toast.makeText(this, null, Toast.LENGTH_SHORT)
                toast.setText("第" + selectedSeg + "集优先缓存线路: " + siteNames[position])
                toast.show()
            }
        }

        selectedSourceIndex[selectedSeg] = position
    }

    /**
     * which 0 is the left "download all" button; any other value opens MyDownloadActivity.
     */
    override fun onButtonClick(which: Int, editMode: Boolean) {
        if (which == 0) {
            MaterialDialog.Builder(this)
                    .content(resources.getString(R.string.download_all_desc))
                    .positiveText(getString(R.string.confirm))
                    .negativeText(getString(R.string.cancel))
                    .onAny(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                            // Any button other than positive only closes the dialog.
                            if (which.name != DialogAction.POSITIVE.toString()) {
                                return
                            }

                            // Skips episodes whose state is not NONE, so repeated "download all"
                            // does not add them twice.
                            videoInfo.episodes.forEach{
                                if (DownloadManagerService.getStateOf(it) == VideoParam.DOWNLOAD.NONE) {
                                    downloadEpisode(it)
                                }
                            }

                            segmentAdapter?.notifyDataSetChanged()
                        }
                    })
                    .show()
        } else {
            MyDownloadActivity.launch(this)
        }
    }

    /**
     * Puts the chosen source's url first and the rest after it in sorted order. Example: sorted
     * urls A, B, C with stored index 2 gives C, A, B; with no stored choice the index is 0 and the
     * order stays A, B, C.
     */
    override fun convertToItem(o: Any?): DownloadItem {
        val episode = o as VideoDetailEntity.Episode
        episode.urls.sort()
        var index = 0
        if (selectedSourceIndex.containsKey(episode.seg)) {
            index = selectedSourceIndex[episode.seg] as Int
        }

        val urls = Array(episode.urls.size) { "" }

        // the chosen source goes first, the others keep their order
        urls[0] = episode.urls[index].url
        // For i up to index the url one place earlier is taken, filling the gap left by the moved
        // entry; after index each url keeps its own place.
        for (i in 1..episode.urls.lastIndex) {
            urls[i] = episode.urls[if (i <= index) (i - 1) else i].url
        }

        // The seg number is kept only for videos of type 2; other types get 0.
        val seg = if (this.videoInfo.type == 2) episode.seg else 0
        return DownloadItem(this.videoInfo.id, episode.id, this.videoInfo.title, seg,
                urls.toList(), this.videoInfo.pic_v, VideoParam.QUALITY.NONE)
    }

    private fun updateDownloadCount() {
        storage_info.refreshStorageInfo()
        val size = DownloadManagerService.downloadItems.size
        var string = getString(R.string.download_list)
        // The count is added to the label only when at least one item is in the download list.
        if (size > 0) {
            string = "$string ($size) "
        }
        ll_button.setRightText(string)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadEvent) {
        // Only events of type 0 refresh the label and the grid.
        if (event.type == 0) {
            updateDownloadCount()
            segmentAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        updateDownloadCount()
        // Refreshes the grid states that may have changed while another screen was showing.
        segmentAdapter!!.notifyDataSetChanged()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Restarts the detail screen only if this screen was opened from it, that screen still exists
     * and fromDownload has been set true since launch, as start clears it.
     */
    private fun reopenVideoDetail() {
        if (fromVideoDetail
                && VideoDetailActivity.instance != null
                && PlaybackController.fromDownload) {
            // The old instance is finished before a new one is started for the same video id.
            VideoDetailActivity.instance.finish()
            VideoDetailActivity.start(this.applicationContext, videoInfo.id)
        }
    }

    override fun onBackPressed() {
        reopenVideoDetail()
        super.onBackPressed()
    }

    /**
     * Opens the selector for a video; a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, and a launch from VideoDetailActivity clears fromDownload and marks
     * the intent so that reopenVideoDetail can act on the way back.
     */
    companion object Launcher {
        fun start(context: Context, videoInfo: VideoDetailEntity.VideoBean) {
            val intent = Intent(context, DownloadSelectorActivity::class.java)
            intent.putExtra("videoInfo", videoInfo)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            } else if (context is VideoDetailActivity) {
                PlaybackController.fromDownload = false
                intent.putExtra("fromVideoDetailActivity", true)
            }

            context.startActivity(intent)
        }
    }
}
