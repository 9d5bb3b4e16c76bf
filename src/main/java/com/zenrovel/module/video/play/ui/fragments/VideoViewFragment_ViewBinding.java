/*
 * Binds VideoViewFragment's five view fields to views found in an inflated layout and clears them
 * again on unbind. The constructor does every lookup once, and unbind nulls the fields and the
 * stored target, so a binding can be cleared only once.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;
import com.zenrovel.module.video.play.barrage.BarrageSendView;
import com.zenrovel.module.video.play.ui.widgets.TdMediaPlayer;

public class VideoViewFragment_ViewBinding<T extends VideoViewFragment> implements Unbinder {
    protected T target;

    @UiThread
    public VideoViewFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when a view id is missing or has another type, so a layout
        // lacking any of these views fails here rather than later.
        target.mMediaPlayer = Utils.findRequiredViewAsType(source, R.id.td_mediaplayer, "field 'mMediaPlayer'", TdMediaPlayer.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootLayout'", RelativeLayout.class);
        target.mBarrageSendView = Utils.findRequiredViewAsType(source, R.id.mini_barrage_send_view, "field 'mBarrageSendView'", BarrageSendView.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", ViewGroup.class);
        target.cdView = Utils.findRequiredViewAsType(source, R.id.text_count_down, "field 'cdView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMediaPlayer = null;
        target.mRootLayout = null;
        target.mBarrageSendView = null;
        target.adContainer = null;
        target.cdView = null;

        this.target = null;
    }
}
