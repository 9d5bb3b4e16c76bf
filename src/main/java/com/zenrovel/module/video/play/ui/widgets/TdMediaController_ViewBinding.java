/*
 * Looks up the media controller's child views inside the given root view, stores each in the
 * matching controller field, and routes clicks from fourteen of them to the controller's single
 * onClick method. The constructor does all binding in one pass and fails fast if an ID is absent
 * or its view has another class. unbind reverses it by nulling those fields, removing the
 * listeners through the private view references kept for that purpose, and finally dropping the
 * target. Because of that last step, unbind may run only once per binding.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;
import com.zenrovel.module.video.play.barrage.BarrageFullScreenSendView;

/**
 * Generic over the controller type so a subclass of TdMediaController can be bound by the same
 * code; target is held until unbind and is the object every listener forwards to.
 */
public class TdMediaController_ViewBinding<T extends TdMediaController> implements Unbinder {
    protected T target;

    /**
     * Each of these keeps a view that received a click listener, including the back cover view,
     * which has no controller field, so unbind can detach exactly those listeners later.
     */
    private View switchView;
    private View lockView;
    private View backView;
    private View zoomView;
    private View mediaErrorHintView;
    private View barrageSettingView;
    private View barrageAddView;
    private View barrageSwitchView;
    private View playView;
    private View playNextView;
    private View changeSourceView;
    private View selectSegView;
    private View airPlayView;
    private View backCoverView;

    /**
     * Every lookup here is required, so source must already contain the full controller layout: a
     * missing ID or a view of the wrong class throws during construction instead of leaving a null
     * field.
     */
    public TdMediaController_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description only feeds the exception message; for example, a layout lacking
        // sb_media fails with text naming field 'mSeekBar'.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_media, "field 'mSeekBar'", SeekBar.class);
        target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mCurrentTime'", TextView.class);
        target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTotalTime'", TextView.class);
        target.mGestureSeekInfo = Utils.findRequiredViewAsType(source, R.id.tv_gesture_seek_info, "field 'mGestureSeekInfo'", TextView.class);
        target.mGestureSlideLayout = Utils.findRequiredViewAsType(source, R.id.ll_gesutre_slide, "field 'mGestureSlideLayout'", LinearLayout.class);
        target.mGestureSlideFlag = Utils.findRequiredViewAsType(source, R.id.tv_gesture_slide_flag, "field 'mGestureSlideFlag'", TextView.class);
        target.mGestureSlideImg = Utils.findRequiredViewAsType(source, R.id.iv_gesture_slide, "field 'mGestureSlideImg'", ImageView.class);
        target.mGestureSlideRatingBar = Utils.findRequiredViewAsType(source, R.id.rb_gesture_slide, "field 'mGestureSlideRatingBar'", RatingBar.class);
        target.mMediaControllerLayout = Utils.findRequiredViewAsType(source, R.id.rl_media_controller, "field 'mMediaControllerLayout'", RelativeLayout.class);
        target.mMediaControllerTopAndBottomlLayout = Utils.findRequiredViewAsType(source, R.id.ly_media_controller_top_and_bottom, "field 'mMediaControllerTopAndBottomlLayout'", RelativeLayout.class);

        View view;
        // Clickable views are fetched untyped and cast in a second step, so the same View object
        // both fills the controller field and receives the listener; the description names both
        // uses for the error message.
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mSwitchButton' and method 'onClick'");
        target.mSwitchButton = Utils.castView(view, R.id.iv_switch, "field 'mSwitchButton'", ImageView.class);
        // Kept separately because unbind nulls the controller field before it clears listeners, so
        // the listener can only be removed through this reference.
        switchView = view;
        // The debouncing wrapper drops a click that arrives right after another one, so a quick
        // double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every clickable view in this binding funnels into the same target.onClick, so
                // the controller has to tell the buttons apart by the view it is handed.
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_screen_lock, "field 'mLockButton' and method 'onClick'");
        target.mLockButton = Utils.castView(view, R.id.ib_screen_lock, "field 'mLockButton'", ImageButton.class);
        lockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackButton' and method 'onClick'");
        target.mBackButton = Utils.castView(view, R.id.iv_back, "field 'mBackButton'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_zoom_video, "field 'mZoomButton' and method 'onClick'");
        target.mZoomButton = Utils.castView(view, R.id.iv_zoom_video, "field 'mZoomButton'", ImageView.class);
        zoomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mSysTimeView = Utils.findRequiredViewAsType(source, R.id.tv_sys_time, "field 'mSysTimeView'", TextView.class);
        // BatteryView is a custom widget class, so the layout must declare iv_battery as that
        // class, or the typed lookup throws.
        target.mBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mBattery'", BatteryView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.ly_media_controller_loading, "field 'mLoading'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.media_error_hint, "field 'mMediaErrorHint' and method 'onClick'");
        // The error hint is both a stored field and a click target, so tapping the hint reaches
        // onClick the same way the buttons do.
        target.mMediaErrorHint = Utils.castView(view, R.id.media_error_hint, "field 'mMediaErrorHint'", MediaErrorHint.class);
        mediaErrorHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_barrage_setting, "field 'mBarrageSetting' and method 'onClick'");
        target.mBarrageSetting = Utils.castView(view, R.id.ib_barrage_setting, "field 'mBarrageSetting'", ImageButton.class);
        barrageSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_barrage_add, "field 'mBarrageAdd' and method 'onClick'");
        target.mBarrageAdd = Utils.castView(view, R.id.iv_barrage_add, "field 'mBarrageAdd'", ImageView.class);
        barrageAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mBarrageFullScreenSender = Utils.findRequiredViewAsType(source, R.id.barrage_fullscreen_sender, "field 'mBarrageFullScreenSender'", BarrageFullScreenSendView.class);
        target.mTopRightLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_right, "field 'mTopRightLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ib_barrage_switch, "field 'mBarrageSwitchBtn' and method 'onClick'");
        target.mBarrageSwitchBtn = Utils.castView(view, R.id.ib_barrage_switch, "field 'mBarrageSwitchBtn'", ImageButton.class);
        barrageSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mPlayButton' and method 'onClick'");
        target.mPlayButton = Utils.castView(view, R.id.iv_play, "field 'mPlayButton'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_playnext, "field 'mPlayNextButton' and method 'onClick'");
        target.mPlayNextButton = Utils.castView(view, R.id.iv_playnext, "field 'mPlayNextButton'", ImageView.class);
        playNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mCoverPic = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mCoverPic'", ImageView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.rl_cover, "field 'mCover'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ib_change_source, "field 'mChangeSourceButton' and method 'onClick'");
        target.mChangeSourceButton = Utils.castView(view, R.id.ib_change_source, "field 'mChangeSourceButton'", ImageButton.class);
        changeSourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_seg, "field 'mSelectSeg' and method 'onClick'");
        target.mSelectSeg = Utils.castView(view, R.id.tv_select_seg, "field 'mSelectSeg'", TextView.class);
        selectSegView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The speed, aspect ratio and quality DrawerButton views are only stored; no listener is
        // set on them here, so their clicks never reach onClick through this binding.
        target.mSpeedButton = Utils.findRequiredViewAsType(source, R.id.db_select_speed, "field 'mSpeedButton'", DrawerButton.class);
        target.mAspectRatio = Utils.findRequiredViewAsType(source, R.id.db_aspect_ratio, "field 'mAspectRatio'", DrawerButton.class);
        view = Utils.findRequiredView(source, R.id.iv_airplay, "field 'mAirPlayButton' and method 'onClick'");
        // Cast to ImageButton, unlike the ImageView icons above, so the layout must declare
        // iv_airplay as an ImageButton or a subclass of it.
        target.mAirPlayButton = Utils.castView(view, R.id.iv_airplay, "field 'mAirPlayButton'", ImageButton.class);
        airPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mVideoRecordTip = Utils.findRequiredViewAsType(source, R.id.vrt, "field 'mVideoRecordTip'", VideoRecordTip.class);
        target.mQualityButton = Utils.findRequiredViewAsType(source, R.id.db_video_quality, "field 'mQualityButton'", DrawerButton.class);
        // Only the click is bound: no controller field receives iv_back_cover, so backCoverView is
        // the only reference to it and the only way to clear its listener.
        view = Utils.findRequiredView(source, R.id.iv_back_cover, "method 'onClick'");
        backCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local so the null check and every field write act on the same value.
        T target = this.target;
        // A null target means unbind already ran, so a second call throws here rather than failing
        // later on the nulled listener views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling each controller field stops the controller from holding the views; controller
        // code that touches these fields after unbind sees null.
        target.mSeekBar = null;
        target.mCurrentTime = null;
        target.mTotalTime = null;
        target.mGestureSeekInfo = null;
        target.mGestureSlideLayout = null;
        target.mGestureSlideFlag = null;
        target.mGestureSlideImg = null;
        target.mGestureSlideRatingBar = null;
        target.mMediaControllerLayout = null;
        target.mMediaControllerTopAndBottomlLayout = null;
        target.mSwitchButton = null;
        target.mLockButton = null;
        target.mBackButton = null;
        target.mTitle = null;
        target.mZoomButton = null;
        target.mSysTimeView = null;
        target.mBattery = null;
        target.mLoading = null;
        target.mMediaErrorHint = null;
        target.mBarrageSetting = null;
        target.mBarrageAdd = null;
        target.mBarrageFullScreenSender = null;
        target.mTopRightLayout = null;
        target.mBarrageSwitchBtn = null;
        target.mPlayButton = null;
        target.mPlayNextButton = null;
        target.mCoverPic = null;
        target.mCover = null;
        target.mChangeSourceButton = null;
        target.mSelectSeg = null;
        target.mSpeedButton = null;
        target.mAspectRatio = null;
        target.mAirPlayButton = null;
        target.mVideoRecordTip = null;
        target.mQualityButton = null;

        // Each anonymous listener captures target, so leaving it on its view would keep the
        // controller reachable from the view hierarchy.
        switchView.setOnClickListener(null);
        switchView = null;
        lockView.setOnClickListener(null);
        lockView = null;
        backView.setOnClickListener(null);
        backView = null;
        zoomView.setOnClickListener(null);
        zoomView = null;
        mediaErrorHintView.setOnClickListener(null);
        mediaErrorHintView = null;
        barrageSettingView.setOnClickListener(null);
        barrageSettingView = null;
        barrageAddView.setOnClickListener(null);
        barrageAddView = null;
        barrageSwitchView.setOnClickListener(null);
        barrageSwitchView = null;
        playView.setOnClickListener(null);
        playView = null;
        playNextView.setOnClickListener(null);
        playNextView = null;
        changeSourceView.setOnClickListener(null);
        changeSourceView = null;
        selectSegView.setOnClickListener(null);
        selectSegView = null;
        airPlayView.setOnClickListener(null);
        airPlayView = null;
        backCoverView.setOnClickListener(null);
        backCoverView = null;

        // Cleared last, after all work that reads target, so this is the value the guard at the
        // top checks on any later call.
        this.target = null;
    }
}
