/*
 * Player state changes posted on the default EventBus as integer codes, each with its own static
 * helper. Codes 0 to 7 run idle, ready, preparing, playing, paused, stopped, error, completed, and
 * buffering is 9; the ready event alone is sticky.
 */
package com.zenrovel.module.video.event;

import org.greenrobot.eventbus.EventBus;

public class PlayerStateEvent {
    public int state;

    /**
     * State codes follow the helpers, not declaration order: rendering is 10, released 11, seeking
     * 12, cancelled 13, unknown 14; the ad phase ends with 14.
     */
    public PlayerStateEvent(int state) {
        this.state = state;
    }

    public static void postIdle() {
        EventBus.getDefault().post(new PlayerStateEvent(0));
    }

    /**
     * Sent with postSticky, so EventBus keeps the latest one and hands it to subscribers that
     * register for sticky events later, until it is replaced or removed.
     */
    public static void postStickyReady() {
        EventBus.getDefault().postSticky(new PlayerStateEvent(1));
    }

    public static void postPreparing() {
        EventBus.getDefault().post(new PlayerStateEvent(2));
    }

    public static void postPlaying() {
        EventBus.getDefault().post(new PlayerStateEvent(3));
    }

    public static void postPaused() {
        EventBus.getDefault().post(new PlayerStateEvent(4));
    }

    public static void postStopped() {
        EventBus.getDefault().post(new PlayerStateEvent(5));
    }

    public static void postError() {
        EventBus.getDefault().post(new PlayerStateEvent(6));
    }

    public static void postCompleted() {
        EventBus.getDefault().post(new PlayerStateEvent(7));
    }

    /**
     * Subscribers cannot tell this apart from postUnknown, because it simply delegates to it.
     */
    public static void postAdFinished() {
        postUnknown();
    }

    public static void postBuffering() {
        EventBus.getDefault().post(new PlayerStateEvent(9));
    }

    public static void postSeeking() {
        EventBus.getDefault().post(new PlayerStateEvent(12));
    }

    public static void postRendering() {
        EventBus.getDefault().post(new PlayerStateEvent(10));
    }

    public static void postReleased() {
        EventBus.getDefault().post(new PlayerStateEvent(11));
    }

    public static void postCancelled() {
        EventBus.getDefault().post(new PlayerStateEvent(13));
    }

    public static void postUnknown() {
        EventBus.getDefault().post(new PlayerStateEvent(14));
    }
}
