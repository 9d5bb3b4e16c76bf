/*
 * Fills a TdMediaPlayer's video view, media controller and danmaku view fields from a source view
 * by id, checking each view's type, and clears them again on unbind.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrovel.module.video.R;

import master.flame.danmaku.ui.widget.DanmakuView;

public class TdMediaPlayer_ViewBinding<T extends TdMediaPlayer> implements Unbinder {
    protected T target;

    public TdMediaPlayer_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the quoted field, if the id is absent or the view
        // has another type.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
        target.mMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mMediaController'", TdMediaController.class);
        target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;
        target.mMediaController = null;
        target.mDanmakuView = null;

        this.target = null;
    }
}
