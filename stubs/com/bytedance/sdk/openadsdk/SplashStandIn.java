// Not a Pangle class: the stand-in ad network behind TTAdNative. A splash load answers with one plain
// placeholder splash ("AD" and a "Skip" button): shown on attach (onAdShow), a tap is onAdClicked, Skip is
// onAdSkip, and after 3 s on screen onAdTimeOver.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

class SplashStandIn implements TTAdNative {
    private static final int INTERACTION_TYPE_BROWSER = 2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    SplashStandIn(Context context) {
        this.context = context;
    }

    /**
     * Both adSlot and timeout are ignored here: every load succeeds on the next main-looper pass
     * with the same placeholder ad. Pangle instead requests the ad for the slot's code id and
     * calls onTimeout when none arrives within timeout milliseconds.
     */
    @Override public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        handler.post(() -> listener.onSplashAdLoad(new Ad()));
    }

    private class Ad implements TTSplashAd {
        private final FrameLayout view = new FrameLayout(context);
        private AdInteractionListener listener;
        private boolean over;
        private final Runnable timeOver = () -> finish(false);

        Ad() {
            view.setBackgroundColor(Color.rgb(0x22, 0x44, 0x66));
            TextView label = new TextView(context);
            label.setText("AD");
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            view.addView(label, new FrameLayout.LayoutParams(-1, -1));
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> finish(true));
            view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    handler.post(() -> {
                        if (listener != null && !over) listener.onAdShow(v, INTERACTION_TYPE_BROWSER);
                    });
                    handler.postDelayed(timeOver, 3000);
                }

                @Override public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(timeOver);
                }
            });
        }

        private void finish(boolean skipped) {
            if (over) return;
            over = true;
            handler.removeCallbacks(timeOver);
            if (listener == null) return;
            if (skipped) listener.onAdSkip();
            else listener.onAdTimeOver();
        }

        @Override public View getSplashView() {
            return view;
        }

        @Override public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }
}
