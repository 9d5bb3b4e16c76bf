/*
 * Base splash screen that shows a full-screen ad, if one loads in time, before handing control to
 * the subclass through navigateToMain. Startup either waits two seconds and navigates, or on
 * Android 6.0 and up first asks for phone state, storage and location permissions and only then
 * loads the ad. A delayed message 1 sent through the weak handler acts as a fallback; every ad
 * callback sets adLoaded and clears pending messages, so normally only one of the two paths
 * navigates. Coming back to the screen after it was stopped navigates straight away.
 */
package com.zenrovel.module.ad.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.ad.TTAdInitializer;
import com.zenrovel.module.ad.handler.WeakMessageHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSplashActivity extends Activity implements WeakMessageHandler.MessageListener {
    protected FrameLayout splashContainer = null;
    /**
     * Set by subclasses; hidden once the ad is shown, and left alone while still null.
     */
    protected ImageView logoView = null;

    private final WeakMessageHandler handler = new WeakMessageHandler(this);
    private boolean stopped;
    /**
     * Set by any ad callback; the fallback message reads it to decide whether it still has to
     * navigate.
     */
    private boolean adLoaded = false;

    /**
     * Read only in onCreate, so a subclass must change it before this onCreate runs.
     */
    protected boolean skipPermissionRequest = true; //为true时跳过权限请求，不加载开屏广告；默认为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipPermissionRequest) {
            // Nothing else is loaded on this path, so the message fires after 2000 ms with
            // adLoaded still false and navigates.
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            /**
             * Android 6.0 及以上需先申请权限，再加载开屏广告。
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRequiredPermissions();
            } else {
                loadSplashAd();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are requested; if all three are already held, the ad
        // loads immediately.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() == 0) {
            loadSplashAd();
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1024);
        }
    }

    /**
     * An empty results array counts as granted, because the loop never finds a denial.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && allGranted(grantResults)) {
            /**
             * 应用必选权限都被允许，加载开屏广告。
             */
            loadSplashAd();
        } else {
            // Any other request code or any denial lands here: the user is sent to this app's
            // system settings page and the splash closes without calling navigateToMain.
            ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // stopped is set only by onStop, so this runs when the screen returns after being hidden;
        // pending fallback messages are cleared first so that navigation happens once.
        if (stopped) {
            handler.removeCallbacksAndMessages(null);
            navigateToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // The fallback waits 2500 ms, longer than the 2000 ms load timeout passed to the SDK
        // below, so the SDK normally reports first and cancels it.
        handler.sendEmptyMessageDelayed(1, 2500);
        TTAdNative mTTAdNative = TTAdInitializer.getAdManager().createAdNative(this);
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                adLoaded = true;
                handler.removeCallbacksAndMessages(null);
                navigateToMain();
            }

            @Override
            public void onTimeout() {
                adLoaded = true;
                handler.removeCallbacksAndMessages(null);
                navigateToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                adLoaded = true;
                handler.removeCallbacksAndMessages(null);
                if (ttSplashAd == null) {
                    navigateToMain();
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // Clears any earlier content so only the ad view is shown; splashContainer must be
                // set by the subclass before an ad arrives.
                splashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                splashContainer.addView(view);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (logoView != null) {
                            logoView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Skipping the ad or letting it run out both leave the splash; a click does
                    // nothing here.
                    @Override
                    public void onAdSkip() {
                        navigateToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        navigateToMain();
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1 is handled; other codes are ignored.
        switch (msg.what) {
            case 1:
                // 若是没有加载广告(在限定时间内没有加载完成广告)，直接进入主界面
                if (!adLoaded) {
                    navigateToMain();
                }
                break;
        }
    }

    protected abstract void navigateToMain();
}
