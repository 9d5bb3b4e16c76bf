/*
 * Declares static native entry points backed by the JNIEncrypt library, which the static
 * initializer loads once when the class is first used.
 */
package com.zenrovel.sec;

import android.support.annotation.Keep;

@Keep
public class AESEncrypt {

    static{
        // If the library cannot be loaded, initializing the class fails before any native method
        // can run.
        System.loadLibrary("JNIEncrypt");
    }

    @Keep
    public static native boolean init(Object object);

    @Keep
    public static native int checkSignature(Object obj);

    @Keep
    public static native String encode(Object v ,String src);

    @Keep
    public static native String decode(Object v,String miwen);

    @Keep
    public static native String drowssap(Object v);

    @Keep
    public static native String drowssap_js(Object v);
}
