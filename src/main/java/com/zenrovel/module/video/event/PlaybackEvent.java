/*
 * Playback notifications posted on the default EventBus and told apart by code: 0 start, 1 pause,
 * 2 resume, 3 stop, 4 complete, 5 error, 6 progress, 7 seek done, 8 buffering end.
 */
package com.zenrovel.module.video.event;

import org.greenrobot.eventbus.EventBus;

public class PlaybackEvent
{
    public int code;
    public long position;
    public long duration;

    /**
     * The constructor does not check the code, so any int can be posted directly.
     */
    public PlaybackEvent(int code)
    {
        this.code = code;
    }

    public static void postStart()
    {
        EventBus.getDefault().post(new PlaybackEvent(0));
    }

    public static void postPause()
    {
        EventBus.getDefault().post(new PlaybackEvent(1));
    }

    public static void postResume()
    {
        EventBus.getDefault().post(new PlaybackEvent(2));
    }

    public static void postStop()
    {
        EventBus.getDefault().post(new PlaybackEvent(3));
    }

    public static void postComplete()
    {
        EventBus.getDefault().post(new PlaybackEvent(4));
    }

    public static void postError()
    {
        EventBus.getDefault().post(new PlaybackEvent(5));
    }

    /**
     * Only progress events fill position and duration; every other code leaves both at 0.
     */
    public static void postProgress(long position, long duration)
    {
        PlaybackEvent event = new PlaybackEvent(6);
        event.position = position;
        event.duration = duration;
        EventBus.getDefault().post(event);
    }

    public static void postSeekDone() {
        EventBus.getDefault().post(new PlaybackEvent(7));
    }

    public static void postBufferingEnd()
    {
        EventBus.getDefault().post(new PlaybackEvent(8));
    }
}
