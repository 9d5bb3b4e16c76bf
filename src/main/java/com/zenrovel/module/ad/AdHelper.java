/*
 * Takes the next ad view from the native ad cache and shows it in a plain dialog over the given
 * activity.
 */
package com.zenrovel.module.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.zenrovel.module.ad.nativead.NativeExpressAdManager;

/** The interaction ad shown over the player on pause: the next cached native ad in a dialog. */
public class AdHelper {
    public static void showInteractionAd(Activity activity) {
        NativeExpressADView adView = NativeExpressAdManager.nextAd();
        // Nothing is shown when no ad is ready or the activity is finishing, since a dialog cannot
        // attach to a finishing activity.
        if (adView == null || activity.isFinishing()) return;
        // A view may have only one parent, so an ad view reused from an earlier dialog must be
        // detached before setContentView adds it.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView);
        adView.render();
        dialog.show();
    }
}
