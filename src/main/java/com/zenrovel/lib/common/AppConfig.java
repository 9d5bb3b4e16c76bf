/*
 * Holds process-wide static settings. appContext and the screen size are read once, when the class
 * is first loaded. Nothing here updates them afterward, so later size changes are not reflected.
 * loginHandler stays null until setLoginHandler is called.
 */
package com.zenrovel.lib.common;

import android.content.Context;

import com.zenrovel.lib.common.account.LoginHandler;
import com.zenrovel.lib.common.utils.AppContext;

/**
 * Process-wide settings. The context and screen size are taken from the running Application.
 */
public class AppConfig {
    public static Context appContext = AppContext.get();
    public static int screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
    public static int screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
    public static String fallbackText;
    public static String secondaryText;
    public static LoginHandler loginHandler;
    public static final com.zenrovel.lib.common.utils.NetworkUtils networkUtils = new com.zenrovel.lib.common.utils.NetworkUtils();

    public static void setLoginHandler(LoginHandler handler) {
        loginHandler = handler;
    }

    /**
     * This class's name matches the utils NetworkUtils, which is why that class is written with
     * its full package throughout this file.
     */
    public static class NetworkUtils {
        public static boolean checkNetwork(Context context) {
            return com.zenrovel.lib.common.utils.NetworkUtils.isNetworkAvailable(context);
        }
    }
}
