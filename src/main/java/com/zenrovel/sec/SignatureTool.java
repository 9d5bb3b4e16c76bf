/*
 * Reads the app's own signing certificates from the package manager and reduces the first one to
 * an int hash, using -1 as the failure value.
 */
package com.zenrovel.sec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureTool {
    /**
     * 返回签名hash，如果报错就是-1
     */
    public static int getSignature(Context context) {
        try {
            // GET_SIGNATURES asks the package manager to fill packageInfo.signatures for this
            // app's own package name.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature counts; an empty array throws here and the method falls
            // through to -1.
            return 	signatures[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
