/*
 * Shows the details of one video and its episode list, and handles favoring, sharing, downloading
 * and expanding the description. initData reads the id and loadVideoDetail fetches the detail;
 * onVideoLoaded hands the bean to PlaybackController and then showVideo fills the views, which
 * also starts loadShareUrl so share has content. The loaded bean is kept in video, saved with the
 * instance state and replayed through onVideoLoaded on restore. Player state events, received
 * while registered between onResume and onDestroyView, move the episode highlight, and onDestroy
 * releases the video unless PlaybackController.keepPlaying is set.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.ArrayUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.dl.ui.DownloadSelectorActivity;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.ui.adapters.VideoEpisodeListAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoInfoFragment extends BaseFragment {

    @BindView(R2.id.video_title)
    TextView mVideoTitle;
    @BindView(R2.id.intro_toggle_icon)
    ImageView mIntroToggleIcon;
    @BindView(R2.id.intro_container)
    LinearLayout mIntroContainer;
    @BindView(R2.id.video_area)
    TextView mVideoArea;
    @BindView(R2.id.video_release_time)
    TextView mVideoReleaseTime;
    @BindView(R2.id.video_genre)
    TextView mVideoGenre;
    @BindView(R2.id.video_director)
    TextView mVideoDirector;
    @BindView(R2.id.video_actor)
    TextView mVideoActor;
    @BindView(R2.id.video_desc)
    TextView mVideoDesc;
    @BindView(R2.id.video_collect)
    ImageView mCollect;
    @BindView(R2.id.episode_list_ll)
    LinearLayout mEpisodeListLL;
    @BindView(R2.id.video_episode_list)
    RecyclerView mEpisodeListView;
    @BindView(R2.id.video_download)
    View mBtnDownload;
    @BindView(R2.id.copyright_note)
    TextView mCopyrightNote;
    @BindView(R2.id.video_update_info)
    TextView mUpdateInfo;

    /**
     * A new adapter is created each time showVideo runs for a video with episodes.
     */
    private VideoEpisodeListAdapter episodeAdapter;
    /**
     * Null until the detail loads or state is restored; toggleFavor and the download click both
     * return early while it is null, and toggleFavor flips its favor field in place.
     */
    private VideoDetailEntity.VideoBean video;
    private int videoId;
    private Disposable requestDisposable;
    /**
     * Bundle key under which the serialized video bean is saved and restored.
     */
    private String videoStateKey = "state_video_info";
    private String episodeStateKey = "state_video_list";
    /**
     * Set by buildShareContent once the share URL arrives; share returns at once while it is null.
     */
    private UMWeb shareWeb = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bean saved is the one bindVideoInfo may have changed, so a trimmed release_time is
        // what gets restored.
        outState.putSerializable(videoStateKey, video);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores through onVideoLoaded rather than showVideo alone, so PlaybackController
            // gets the bean again and the download button is enabled.
            VideoDetailEntity.VideoBean videoBean = (VideoDetailEntity.VideoBean) savedInstanceState.getSerializable(videoStateKey);
            if (videoBean != null) {
                onVideoLoaded(videoBean);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void loadShareUrl(final String title, final String url) {
        VideoApiFactory.getShareApi().getShareUrl()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A missing response or URL leaves shareWeb as it was.
                    if (entity == null || entity.url == null) return;
                    buildShareContent(entity.url, title, url);
                }, error -> error.printStackTrace());
    }

    /**
     * Replaces shareWeb each time, so the last response to arrive is the one shared.
     */
    public void buildShareContent(final String url, final String title, final String picUrl) {
        shareWeb = new UMWeb(url);
        shareWeb.setTitle(title);
        shareWeb.setThumb(new UMImage(context, picUrl));
        shareWeb.setDescription("我在今日美剧看 《" + title + "》，快来跟我一起看吧");
    }

    private void bindVideoInfo(VideoDetailEntity.VideoBean videoBean) {
        // Each label is set only for a non-empty value; an empty field keeps whatever text the
        // view already had.
        if (!TextUtils.isEmpty(videoBean.area)) {
            mVideoArea.setText("地区：" + videoBean.area);
        }
        if (!TextUtils.isEmpty(videoBean.release_time)) {
            // Strips a placeholder month and day, e.g. "2015-00-00" becomes "2015"; the bean
            // itself is changed, so later saves carry the short form.
            if (videoBean.release_time.endsWith("-00-00")) {
                videoBean.release_time = videoBean.release_time.replace("-00-00", "");
            }
            mVideoReleaseTime.setText("年份：" + videoBean.release_time);
        }
        if (!TextUtils.isEmpty(videoBean.genre)) {
            mVideoGenre.setText("类型：" + videoBean.genre);
        }
        if (!TextUtils.isEmpty(videoBean.directors)) {
            mVideoDirector.setText("导演：" + videoBean.directors);
        }
        if (!TextUtils.isEmpty(videoBean.actors)) {
            mVideoActor.setText("主演：" + videoBean.actors);
        }
        if (TextUtils.isEmpty(videoBean.intro)) {
            mVideoDesc.setText("暂无介绍");
        } else {
            // Starts collapsed at two lines; toggleIntro switches between 2 and 10.
            mVideoDesc.setMaxLines(2);
            mVideoDesc.setText(videoBean.intro);
        }

        // Only type 2 shows the episode update block.
        if(videoBean.type != 2){
            mEpisodeListLL.setVisibility(View.GONE);
        }else {
            mEpisodeListLL.setVisibility(View.VISIBLE);
            // Example: 10 episodes with latest 10 shows finished_with filled with 10; latest 7
            // shows update_to filled with 7 and 10.
            if (videoBean.episode_cnt <= videoBean.latest){
                mUpdateInfo.setText(String.format(getString(R.string.finished_with), videoBean.episode_cnt));
            }else {
                mUpdateInfo.setText(String.format(getString(R.string.update_to), videoBean.latest, videoBean.episode_cnt));
            }
        }
    }

    public void showVideo(VideoDetailEntity.VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }
        video = videoBean;
        mVideoTitle.setText(videoBean.title);
        bindVideoInfo(videoBean);
        // A favor above 0 selects the highlighted icon; toggleFavor uses the same test.
        mCollect.setImageResource(video.favor > 0 ? R.drawable.iv_favor_h : R.drawable.iv_favor);

        if (ArrayUtils.isNotEmpty(videoBean.episodes)) {
            mCopyrightNote.setVisibility(View.GONE);
            mEpisodeListView.setVisibility(View.VISIBLE);
            setupEpisodeList(videoBean);
            // Download is visible only when PlaySwitches.isAxEnabled() returns true.
            mBtnDownload.setVisibility(!PlaySwitches.isAxEnabled()
                    ? View.GONE : View.VISIBLE);
        } else {
            mCopyrightNote.setVisibility(View.VISIBLE);
            mEpisodeListView.setVisibility(View.GONE);
            mBtnDownload.setVisibility(View.GONE);
        }
        //加载分享URL
        loadShareUrl(videoBean.title, videoBean.pic_v);
    }

    /**
     * Delivered on the main thread, so the adapter and list can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerStateEvent playEvent) {

        int state = playEvent.state;
        switch (state) {
            case 3:
            // Only these two states move the highlight. episodeAdapter is created in
            // setupEpisodeList, which runs only for a video with episodes, so it stays null
            // without them.
            case 13:
                if (episodeAdapter == null) {
                    break;
                }
                episodeAdapter.updatePlayingSeg();
                // Scrolls to the index PlaybackController holds for the episode now playing.
                mEpisodeListView.scrollToPosition(PlaybackController.currentVideo.playingIdx);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground; the check avoids registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void setupEpisodeList(VideoDetailEntity.VideoBean videoBean) {
        episodeAdapter = new VideoEpisodeListAdapter(videoBean.episodes);
        // Horizontal, not reversed, so episodes scroll sideways in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mEpisodeListView.setLayoutManager(layoutManager);
        mEpisodeListView.setAdapter(episodeAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Precondition: the arguments bundle is set; getInt yields 0 if the "id" key is absent.
        videoId = getArguments().getInt("id");
        loadVideoDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With keepPlaying set the video outlives this fragment; otherwise the controller releases
        // it by id.
        if(!PlaybackController.keepPlaying){
            PlaybackController.releaseVideo(videoId);
        }
    }

    @SuppressLint("CheckResult")
    private void loadVideoDetail() {
        requestDisposable = VideoApiFactory.initClient().getVideoDetail(videoId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A response without a video bean is treated as a load failure.
                    if (entity.video != null) {
                        onVideoLoaded(entity.video);
                    } else {
                        showLoadError();
                    }
                }, error -> {
                    // A network error takes the same path: download disabled and a toast shown.
                    showLoadError();
                    error.printStackTrace();
                });
    }

    private void onVideoLoaded(VideoDetailEntity.VideoBean videoBean) {
        // The controller receives the bean before the views are filled from it.
        PlaybackController.setVideo(videoBean);
        showVideo(videoBean);
        try {
            // mBtnDownload is null once the view is unbound; the check skips the call then.
            if (mBtnDownload != null)
                mBtnDownload.setEnabled(true);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void showLoadError() {
        try {
            if (mBtnDownload != null)
                mBtnDownload.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.show("剧集信息获取失败");
    }

    @OnClick({R2.id.video_collect, R2.id.video_share, R2.id.video_download, R2.id.intro_toggle})
    public void onClick(View v) {
        // Dispatches on the clicked view id; these ids are the ones the binding class wires to
        // this method.
        if (v.getId() == R.id.video_collect) {
            toggleFavor();
        } else if (v.getId() == R.id.video_share) {
            share();
        } else if (v.getId() == R.id.video_download) {
            // Download needs the loaded bean, which is passed to the selector screen.
            if (video == null) {
                return;
            }
            DownloadSelectorActivity.Launcher.start(getActivity(), video);
        } else if (v.getId() == R.id.intro_toggle) {
            toggleIntro();
        }
    }

    public void toggleIntro() {
        // Collapsing hides the extra info and cuts the description to two lines; expanding shows
        // it and allows ten.
        if (mIntroContainer.getVisibility() == View.VISIBLE) {
            mIntroContainer.setVisibility(View.GONE);
            mVideoDesc.setMaxLines(2);
            // The arrow changes 200 ms after the layout; Handler() posts to the looper of the
            // calling thread, here the main one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIntroToggleIcon.setImageResource(R.drawable.arrow_down);
                }
            }, 200);
        } else {
            mIntroContainer.setVisibility(View.VISIBLE);
            mVideoDesc.setMaxLines(10);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIntroToggleIcon.setImageResource(R.drawable.arrow_up);
                }
            }, 200);
        }
    }

    private void share() {

        // Until loadShareUrl succeeds there is nothing to share and the tap is ignored.
        if (shareWeb == null) {
            return;
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        // Shares the web page built in buildShareContent to the four targets in setDisplayList,
        // reporting the outcome in toasts.
        new ShareAction(context).withMedia(shareWeb)
                .setDisplayList(SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.show("分享成功了");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败了");
                        // After the failure toast, a second toast reports a missing app when the
                        // chosen platform is not installed.
                        if (!UMShareAPI.get(context).isInstall(context, share_media)) {
                            ToastUtils.show(getString(R.string.app_not_installed));
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.show("分享取消了");
                    }
                }).open(config);
    }

    @SuppressLint("CheckResult")
    private void toggleFavor() {

        // Nothing to favor until the video detail has been loaded
        if (video == null) {
            return;
        }
        if (!AppConfig.networkUtils.isNetworkAvailable(context)) {
            return;
        }
        (video.favor > 0 ? VideoApiFactory.initClient().removeFavorite(videoId)
                : VideoApiFactory.initClient().addFavorite(videoId))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // Only a success flips the local favor between 0 and 1 and swaps the icon; a
                    // failure leaves both unchanged.
                    video.favor = video.favor > 0 ? 0 : 1;
                    mCollect.setImageResource(video.favor > 0 ? R.drawable.iv_favor_h : R.drawable.iv_favor);
                }, error -> {
                    error.printStackTrace();
                });
    }


    @Override
    public void onDestroyView() {
        // Cancels a detail fetch still in flight before the views are cleared.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Registered in onResume, which runs again when a view is created again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

}
