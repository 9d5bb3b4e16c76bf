/*
 * Keeps a process-wide cache of native express ad views and hands them out in rotation. loadAds
 * asks the ad SDK for up to ten views, and when a non-empty batch arrives every cached view is
 * destroyed and replaced. nextAd cycles through the cache, and removeAd drops and destroys one
 * view. The list and the index are static, so all callers share one cache.
 */
package com.zenrovel.module.ad.nativead;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zenrovel.lib.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器（缓存）
 */
public class NativeExpressAdManager {

    private static List<NativeExpressADView> ads = new ArrayList<>();

    /**
     * Index of the view last returned by nextAd; it is not reset when the cache is replaced, and
     * is only wrapped to 0 when it would run past the end.
     */
    private static int currentIndex;

    /**
     * Advances before reading, so from index 0 with three cached views the calls return index 1,
     * 2, 0, 1 and so on; returns null when the cache is empty.
     */
    public static NativeExpressADView nextAd() {
        if (CollectionUtils.isNotEmpty(ads)) {
            if (currentIndex + 1 >= ads.size()) {
                currentIndex = 0;
            } else {
                currentIndex += 1;
            }
            return ads.get(currentIndex);
        }
        return null;
    }

    /**
     * Views that are not in the cache are ignored and left undestroyed.
     */
    public static void removeAd(NativeExpressADView adView) {
        if (adView == null || !ads.contains(adView)) {
            return;
        }
        ads.remove(adView);
        adView.destroy();
    }

    private static void destroyAll() {
        if (CollectionUtils.isNotEmpty(ads)) {
            for (NativeExpressADView ad : ads) {
                ad.destroy();
            }
        }
    }

    public static void loadAds(final Activity activity) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, buildAdSize(), "YOUR_GDT_APP_ID",
                "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("GDTNativeExpressAD", "======in onNoAD======");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.d("GDTNativeExpressAD", "======in onADLoaded======");
                if (CollectionUtils.isNotEmpty(adList)) {
                    Log.d("GDTNativeExpressAD", "======in onADLoaded, size = " + adList.size() + " ======");

                    // Old views are destroyed before the list is cleared, so none are dropped
                    // while still live; an empty or null batch keeps the previous cache.
                    destroyAll();
                    ads.clear();
                    ads.addAll(adList);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.d("GDTNativeExpressAD", "======in onRenderFail======");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.d("GDTNativeExpressAD", "======in onRenderSuccess=====");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {

            }

            @Override
            public void onADClosed(NativeExpressADView adView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        });
        nativeExpressAD.loadAD(10);
    }

    private static ADSize buildAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }
}
