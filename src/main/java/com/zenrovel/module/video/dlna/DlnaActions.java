/*
 * Intent action strings for the broadcasts sent when a renderer finishes buffering or completes a
 * seek.
 */
package com.zenrovel.module.video.dlna;

/**
 * Broadcast actions about the renderer's playback.
 */
public class DlnaActions {
    public static final String BUFFERING_END = "com.zenrovel.module.video.dlna.action.buffering_end";
    public static final String SEEK_DONE = "com.zenrovel.module.video.dlna.action.seek_done";
}
