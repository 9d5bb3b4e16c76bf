/*
 * Typed getters and setters over a preference store named player_settings. Player options use keys
 * read from string resources through the application context, while definition, download and
 * mobile-network options use literal keys; each getter passes its own default.
 */
package com.zenrovel.module.video;

import android.content.Context;

import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.PreferenceStore;

public class PlayerSettings extends PreferenceStore {

    /**
     * Taken from AppContext at construction and used only to resolve resource keys.
     */
    public Context context;

    public PlayerSettings() {
        super("player_settings");
        this.context = AppContext.getContext();
    }

    public boolean isBackgroundPlayEnabled() {
        return getBoolean(context.getString(R.string.pref_key_enable_background_play), false);
    }

    /**
     * The player type is stored as a string and parsed: "2" yields 2, while the empty default or
     * any non-numeric text makes valueOf throw, and the method returns 0.
     */
    public int getPlayerType() {
        String type = getString(context.getString(R.string.pref_key_player), "");
        try {
            return Integer.valueOf(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isAutoRotateEnabled() {
        return getBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate),
                false);
    }

    public boolean isResolutionChangeHandled() {
        return getBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change),
                false);
    }

    public boolean isOpenSlEsEnabled() {
        return getBoolean(context.getString(R.string.pref_key_using_opensl_es),
                false);
    }

    public String getPixelFormat() {
        return getString(context.getString(R.string.pref_key_pixel_format),
                "");
    }

    public boolean isNoViewEnabled() {
        return getBoolean(context.getString(R.string.pref_key_enable_no_view),
                false);

    }

    public boolean isSurfaceViewEnabled() {
        return getBoolean(context.getString(R.string.pref_key_enable_surface_view),
                false);
    }

    public boolean isTextureViewEnabled() {
        return getBoolean(context.getString(R.string.pref_key_enable_texture_view),
                false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        return getBoolean(context.getString(R.string.pref_key_enable_detached_surface_texture),
                false);
    }

    public boolean isMediaDataSourceEnabled() {
        return getBoolean(context.getString(R.string.pref_key_using_mediadatasource),
                false);
    }

    /**
     * Both definition settings default to 1.
     */
    public int getPlayDefinition() {
        return getInt("play_definition", 1);
    }

    public int getDownloadDefinition() {
        return getInt("dl_definition", 1);
    }

    /**
     * Defaults to three download threads; the setter stores any int without a range check.
     */
    public int getDownloadMaxThreads() {
        return getInt("dl_max_threads", 3);
    }

    public void setDownloadMaxThreads(int value) {
        put("dl_max_threads", value);
    }

    public boolean isDownloadAllowMobile() {
        return getBoolean("dl_allow_mobile", false);
    }

    /**
     * Mobile-network playback and downloading default to off; play caching and hardware decoding
     * default to on.
     */
    public boolean isPlayAllowMobile() {
        return getBoolean("play_allow_mobile", false);
    }

    public boolean isPlayCachingEnabled() {
        return getBoolean("play_caching", true);
    }

    /**
     * Only mobile playback has a setter here; the download counterpart is read-only in this class.
     */
    public void setPlayAllowMobile(boolean bAllowMobile) {
        put("play_allow_mobile", bAllowMobile);
    }

    public boolean isHwDecodeEnabled() {
        return getBoolean("use_hw_decode", true);
    }
}
