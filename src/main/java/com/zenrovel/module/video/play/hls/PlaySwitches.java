/*
 * Holds the remote feature switches in one static config shared across the process and turns its
 * integer fields into yes/no answers, where any value above zero means on. saveConfig swaps in a
 * new config and persists it, while the admin flag lives separately in shared preferences.
 */
package com.zenrovel.module.video.play.hls;

import com.zenrovel.lib.common.utils.SpUtils;
import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity;

public class PlaySwitches {

    public static ConfigSwitchesEntity config = new ConfigSwitchesEntity();

    public static void saveConfig(ConfigSwitchesEntity configSwitches) {
        config = configSwitches;
        configSwitches.save();
    }

    public static String getQq() {
        // The qq value is handed out only while ax is switched on; otherwise callers get null.
        if (config.ax <= 0) {
            return null;
        }
        return config.qq;
    }

    public static boolean isAdEnabled() {
        return config.ad > 0;
    }

    public static boolean isAxEnabled() {
        return config.ax > 0;
    }

    public static boolean isWbEnabled() {
        return config.wb > 0;
    }

    public static boolean isAxWithoutWb() {
        return config.ax > 0 && config.wb <= 0;
    }

    public static boolean isAdmin() {
        return SpUtils.getInstance().getBoolean("is_admin", false);
    }

    public static void setAdmin() {
        SpUtils.getInstance().put("is_admin", Boolean.valueOf(true));
    }

}
