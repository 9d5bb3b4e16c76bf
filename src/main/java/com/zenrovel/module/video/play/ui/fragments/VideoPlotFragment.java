/*
 * Shows a video's detail page: init reads the "id" argument and fetches the detail, then showVideo
 * fills the title, metadata, favourite icon and episode strip, and starts a share-URL request
 * whose result builds the share payload. The loaded VideoBean is the shared state. It is saved to
 * the instance-state bundle and replayed through showVideo on restore, and toggleFavor and the
 * share board do nothing until it or the share payload exists. Picking an episode in the strip
 * calls back into onEpisodeSelected, which fetches that episode's plot text into the plot view.
 * Every request runs on the io scheduler, delivers on the main thread and is bound to the fragment
 * lifecycle.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.ArrayUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.ui.adapters.VideoPlotListAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 剧情简介
 */
public class VideoPlotFragment extends BaseFragment implements VideoPlotListAdapter.OnEpisodeSelectedListener {
  @BindView(R2.id.video_title) TextView mVideoTitle;
  @BindView(R2.id.intro_toggle_icon) ImageView mIntroToggleIcon;
  @BindView(R2.id.intro_container) LinearLayout mIntroContainer;
  @BindView(R2.id.video_area) TextView mVideoArea;
  @BindView(R2.id.video_release_time) TextView mVideoReleaseTime;
  @BindView(R2.id.video_genre) TextView mVideoGenre;
  @BindView(R2.id.video_director) TextView mVideoDirector;
  @BindView(R2.id.video_actor) TextView mVideoActor;
  @BindView(R2.id.video_desc) TextView mVideoDesc;
  @BindView(R2.id.video_collect) ImageView mCollect;
  @BindView(R2.id.episode_list_ll) LinearLayout mEpisodeListLL;
  @BindView(R2.id.video_episode_list) RecyclerView mEpisodeListView;
  @BindView(R2.id.copyright_note) TextView mCopyrightNote;
  @BindView(R2.id.video_update_info) TextView mUpdateInfo;
  @BindView(R2.id.video_plot) TextView mVideoPlot;

  /**
   * Replaced with a fresh adapter each time showVideo sees a non-empty episode array, and null
   * until that happens.
   */
  private VideoPlotListAdapter episodeAdapter;
  /**
   * Held so onDestroyView can dispose the detail request; the share, plot and favourite requests
   * are not stored and rely on bindToLifecycle alone.
   */
  private Disposable requestDisposable;
  /**
   * Bundle key used both when saving and when restoring the current VideoBean, so the two sides
   * must stay the same.
   */
  private String videoInfoStateKey = "state_video_info";
  private int videoId;
  /**
   * Last bean passed to showVideo; it stays null until the detail arrives or is restored, which is
   * what toggleFavor checks.
   */
  private VideoDetailEntity.VideoBean videoBean;
  /**
   * Share payload; it stays null until loadShareInfo gets a non-null URL, and showShareBoard
   * returns early while it is null.
   */
  private UMWeb shareWeb = null;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The bean may still be null if the detail never loaded; the restore side skips a null value.
    outState.putSerializable(videoInfoStateKey, videoBean);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      // A bean found here is shown without a network call, and showVideo rebinds every view and
      // starts a fresh share-URL request.
      VideoDetailEntity.VideoBean videoBean = (VideoDetailEntity.VideoBean) savedInstanceState.getSerializable(videoInfoStateKey);
      if (videoBean != null) {
        showVideo(videoBean);
      }
    }
  }

  /**
   * Hands the URL to setupShare only when both the response and its url are non-null; errors are
   * only printed and leave shareWeb unchanged.
   */
  @SuppressLint("CheckResult")
  public void loadShareInfo(final String title, final String picUrl) {
    VideoApiFactory.getShareApi()
        .getShareUrl()
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(shareInfoEntity -> {
          if (shareInfoEntity != null && shareInfoEntity.url != null) {
            setupShare(shareInfoEntity.url, title, picUrl);
          }
        }, e -> e.printStackTrace());
  }

  /**
   * Builds a new payload on each call, replacing any earlier one; the description embeds the title
   * between book-title brackets.
   */
  public void setupShare(final String shareUrl, String shareTitle, String picUrl) {
    shareWeb = new UMWeb(shareUrl);
    shareWeb.setTitle(shareTitle);//标题
    shareWeb.setThumb(new UMImage(context, picUrl));  //缩略图
    shareWeb.setDescription("我在今日美剧看 《" + shareTitle + "》，快来跟我一起看吧");//描述
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_video_plot;
  }

  @Override public void init(Bundle savedInstanceState) {
    // Bundle.getInt yields 0 when the "id" key is missing, and that value is then requested as is.
    videoId = getArguments().getInt("id");
    loadVideo();
  }

  @SuppressLint("CheckResult")
  private void loadVideo() {
    // A response without a video bean and a failed request end in the same error toast; only a
    // non-null bean reaches onVideoLoaded.
    requestDisposable = VideoApiFactory.initClient()
        .getVideoDetail(videoId)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(videoDetailEntity -> {
          if (videoDetailEntity.video != null) {
            onVideoLoaded(videoDetailEntity.video);
          } else {
            showLoadError();
          }
        }, e -> {
          showLoadError();
          e.printStackTrace();
        });
  }

  private void onVideoLoaded(VideoDetailEntity.VideoBean videoBean) {
    // showVideo must run first because it creates the episode adapter that the listener is
    // attached to below; PlaybackController receives the same bean.
    showVideo(videoBean);
    PlaybackController.setVideo(videoBean);
    // the adapter only exists when the video has episodes
    if (episodeAdapter != null) {
      episodeAdapter.setEpisodeListener(this);
    }
  }

  /**
   * Each metadata line is set only when its field is non-empty, so an empty field leaves whatever
   * text the view already held.
   */
  private void bindVideoInfo(VideoDetailEntity.VideoBean videoBean) {
    if (!TextUtils.isEmpty(videoBean.area)) {
      mVideoArea.setText("地区：" + videoBean.area);
    }
    if (!TextUtils.isEmpty(videoBean.release_time)) {
      // Trims a year-only date, e.g. "2015-00-00" becomes "2015"; the trimmed value is written
      // back into the bean, so it is also what gets saved in the bundle.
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
    // An empty intro shows a placeholder; otherwise the description starts at two lines, which
    // matches the collapsed state in toggleIntro.
    if (TextUtils.isEmpty(videoBean.intro)) {
      mVideoDesc.setText("暂无介绍");
    } else {
      mVideoDesc.setMaxLines(2);
      mVideoDesc.setText(videoBean.intro);
    }
    // Only type 2 shows the episode block, with the count taken from the episodes array length,
    // e.g. 12 episodes puts 12 into the update_cnt_0 format.
    if (videoBean.type != 2) {
      mEpisodeListLL.setVisibility(View.GONE);
    } else {
      mEpisodeListLL.setVisibility(View.VISIBLE);
      mUpdateInfo.setText(String.format(getString(R.string.update_cnt_0), videoBean.episodes.length));
    }
  }

  @OnClick({R2.id.video_collect, R2.id.video_share, R2.id.intro_toggle})
  public void onClick(View view) {
    final int id = view.getId();
    if (id == R.id.video_collect) {
      toggleFavor();
    } else if (id == R.id.video_share) {
      showShareBoard();
    } else if (id == R.id.intro_toggle) {
      toggleIntro();
    }
  }

  @SuppressLint("CheckResult")
  private void loadPlot(int seg) {
    VideoApiFactory.initClient()
        .getPlotDetail(videoId, seg)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(episodeEntity -> {
          if (TextUtils.isEmpty(episodeEntity.content)) {
            mVideoPlot.setText(Html.fromHtml("<p>    暂无剧情</p>"));
            ToastUtils.show("本集剧情暂未收录哦");
          } else {
            mVideoPlot.setText(Html.fromHtml(episodeEntity.content));
          }
        }, e -> e.printStackTrace());
  }

  public void toggleIntro() {
    // Collapsing hides the extra details and limits the description to two lines; expanding shows
    // them and allows ten. In both cases the arrow icon changes 200 ms later, through a Handler
    // bound to the calling thread's looper.
    if (mIntroContainer.getVisibility() == View.VISIBLE) {
      mIntroContainer.setVisibility(View.GONE);
      mVideoDesc.setMaxLines(2);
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

  private void showShareBoard() {
    // Nothing can be shared until loadShareInfo has produced a payload.
    if (shareWeb == null) {
      return;
    }
    ShareBoardConfig config = new ShareBoardConfig();
    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
    new ShareAction(context)
        .withMedia(shareWeb)
        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
        .setCallback(new UMShareListener() {
          @Override public void onStart(SHARE_MEDIA shareMedia) {
          }

          @Override public void onResult(SHARE_MEDIA shareMedia) {
            ToastUtils.show("分享成功了");
          }

          @Override public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            ToastUtils.show("分享失败了");
            // On failure, also tells the user when the chosen app is not installed, as checked
            // through UMShareAPI.
            if (!UMShareAPI.get(context).isInstall(context, shareMedia)) {
              ToastUtils.show(getString(R.string.app_not_installed));
            }
          }

          @Override public void onCancel(SHARE_MEDIA shareMedia) {
            ToastUtils.show("分享取消了");
          }
        }).open(config);
  }

  @SuppressLint("CheckResult")
  private void toggleFavor() {
    // Nothing to favour until the video detail has been loaded
    if (videoBean == null) {
      return;
    }
    // Returns silently when checkNetwork reports no connection.
    if (!AppConfig.NetworkUtils.checkNetwork(context)) {
      return;
    }
    Observable<EmptyResponseEntity> ob;
    // Any positive favor value counts as favourited and sends a removal; zero or less sends an
    // add.
    if (videoBean.favor > 0) {
      ob = VideoApiFactory.initClient().removeFavorite(videoId);
    } else {
      ob = VideoApiFactory.initClient().addFavorite(videoId);
    }

    ob.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(emptyResponseEntity -> {
          // Flips the local flag only after the server call succeeds and normalises it to 0 or 1,
          // e.g. favor 3 becomes 0; a failed call changes neither the flag nor the icon.
          videoBean.favor = videoBean.favor > 0 ? 0 : 1;
          mCollect.setImageResource(videoBean.favor > 0 ? R.drawable.iv_favor_h : R.drawable.iv_favor);
        }, e -> e.printStackTrace());
  }

  private void showLoadError() {
    ToastUtils.show("剧集信息获取失败");
  }

  /**
   * Used both after a network load and on state restore; a null bean is ignored and leaves the
   * current state as it is.
   */
  public void showVideo(VideoDetailEntity.VideoBean videoBean) {
    if (videoBean == null) {
      return;
    }
    this.videoBean = videoBean;
    mVideoTitle.setText(videoBean.title);
    bindVideoInfo(videoBean);
    mCollect.setImageResource(videoBean.favor > 0 ? R.drawable.iv_favor_h : R.drawable.iv_favor);
    if (ArrayUtils.isNotEmpty(videoBean.episodes)) {
      mCopyrightNote.setVisibility(View.GONE);
      mEpisodeListView.setVisibility(View.VISIBLE);
      setupEpisodes(videoBean);
    } else {
      mCopyrightNote.setVisibility(View.VISIBLE);
      mEpisodeListView.setVisibility(View.GONE);
    }
    // Each call starts a new share-URL request for this title and vertical cover.
    loadShareInfo(videoBean.title, videoBean.pic_v);
  }

  private void setupEpisodes(VideoDetailEntity.VideoBean videoBean) {
    // Each call builds a new adapter over the bean's episode array and a new horizontal layout
    // manager.
    episodeAdapter = new VideoPlotListAdapter(videoBean.episodes);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    mEpisodeListView.setLayoutManager(layoutManager);
    mEpisodeListView.setAdapter(episodeAdapter);
  }

  @Override public void onEpisodeSelected(VideoDetailEntity.Episode episode) {
    // Adapter callback that fetches the plot for the chosen episode's seg value.
    loadPlot(episode.seg);
  }

  @Override public void onDestroyView() {
    // Cancels the detail request if it is still running, so its callbacks do not touch views that
    // are being torn down.
    if (requestDisposable != null && !requestDisposable.isDisposed()) {
      requestDisposable.dispose();
    }
    super.onDestroyView();
  }
}
