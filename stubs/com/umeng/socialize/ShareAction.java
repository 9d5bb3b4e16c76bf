// Stand-in for Umeng share's ShareAction: open() shares the media to the first platform of the display
// list (no board is shown) and the share completes: onStart, then onResult (onError without media).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        if (list != null && list.length > 0) displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        open(null);
    }

    /**
     * Ignores config and shows no board, sharing at once to the first listed platform; the real
     * SDK lets the user pick from the board.
     */
    public void open(ShareBoardConfig config) {
        SHARE_MEDIA platform = displayList[0];
        UMWeb media = web;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onStart(platform);
            if (media == null) {
                if (callback != null) callback.onError(platform, new IllegalStateException("nothing to share"));
                return;
            }
            if (callback != null) callback.onResult(platform);
        });
    }
}
