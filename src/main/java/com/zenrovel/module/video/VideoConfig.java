/*
 * Static, mutable video settings; playerSupported is computed once, when the class is first
 * initialized.
 */
package com.zenrovel.module.video;

import com.zenrovel.module.video.play.hls.PlaySwitches;

public class VideoConfig {
    public static String BASE_URL = "http://video.example/";
    public static boolean enabled = true;
    public static boolean playerSupported = PlaySwitches.isAdmin();
}
