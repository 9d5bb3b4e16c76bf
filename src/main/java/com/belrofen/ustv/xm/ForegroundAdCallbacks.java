/*
 * Counts started activities to tell when the whole app goes to the background and when it returns.
 * On a return after more than two minutes away, with a network connection, it opens
 * Back2ForeAdActivity as a new task. Shorter absences, or returns while offline, show nothing.
 */
package com.belrofen.ustv.xm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrovel.lib.common.utils.NetworkUtils;
import com.belrofen.ustv.xm.activity.Back2ForeAdActivity;

public class ForegroundAdCallbacks implements Application.ActivityLifecycleCallbacks {

    private int startedCount;
    private Context context = App.instance;
    private boolean inBackground = false;
    private long stoppedAt = Long.MAX_VALUE;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Only the first start after a full stop counts; the very first launch is skipped because
        // inBackground starts false.
        if (++startedCount != 1 || !inBackground) return;

        inBackground = false;

        // 1000 * 120L is 120000 ms. For example, stopped at 0 and restarted at 125000 means the
        // 120000 limit is passed.
        Boolean longTime = System.currentTimeMillis() - stoppedAt > 1000 * 120L;
        Boolean networkOk = NetworkUtils.isConnected();
        if (longTime && networkOk) {
            Intent intent = new Intent();
            intent.setClass(context, Back2ForeAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            inBackground = true;
            stoppedAt = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
