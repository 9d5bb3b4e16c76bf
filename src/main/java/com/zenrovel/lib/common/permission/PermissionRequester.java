/*
 * Only one request can be pending at a time. A new request replaces the stored callback, and the
 * result handler clears it before checking, so a callback runs at most once. BaseActivity forwards
 * every permission result here. Results carrying another request code are ignored.
 */
package com.zenrovel.lib.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the callback at once when every permission is held; otherwise asks for the missing ones and
 * runs it from onRequestPermissionsResult if all were granted.
 */
public class PermissionRequester {
    private static final int REQUEST_CODE = 0x51;
    private static PermissionCallback pending;

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestIfNeeded(Activity activity, PermissionCallback callback, String... perms) {
        List<String> missing = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        PermissionCallback callback = pending;
        // Cleared before the checks, so a denial drops the callback too, and the next request must
        // pass it again.
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        // An empty grantResults means the request was interrupted, which counts as not granted.
        if (grantResults.length > 0) callback.onGranted();
    }
}
