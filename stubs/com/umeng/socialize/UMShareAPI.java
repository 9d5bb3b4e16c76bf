// Stand-in for Umeng share's UMShareAPI: every platform counts as installed, and getPlatformInfo signs in a
// fixed stand-in user of that platform, answering onComplete with the profile map the real SDK gives.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * Always true here; the real SDK checks whether the platform's client app is installed.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, standInUser(platform));
        });
    }

    private static Map<String, String> standInUser(SHARE_MEDIA platform) {
        String p = platform.name().toLowerCase(Locale.ROOT);
        Map<String, String> m = new HashMap<>();
        m.put("uid", "standin-" + p + "-uid");
        m.put("openid", "standin-" + p + "-openid");
        m.put("unionid", "standin-" + p + "-unionid");
        m.put("name", "StandIn " + platform.name());
        m.put("iconurl", "http://video.example/static/avatar-" + p + ".png");
        m.put("gender", "男");
        m.put("city", "Shenzhen");
        m.put("province", "Guangdong");
        m.put("country", "China");
        m.put("language", "zh_CN");
        return m;
    }

    /**
     * Empty here; the real SDK needs this call to receive results returned from the platform's
     * app.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
