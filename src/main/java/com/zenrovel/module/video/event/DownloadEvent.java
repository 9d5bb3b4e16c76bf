/*
 * Event posted on the default EventBus when a download item is added (type 0) or removed (type 1);
 * subscribers tell the two apart by type.
 */
package com.zenrovel.module.video.event;

import com.zenrovel.module.video.dl.entities.DownloadItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Download event
 */
public class DownloadEvent
{
    public DownloadItem item;
    public int type;

    public DownloadEvent(DownloadItem item, int type)
    {
        this.item = item;
        this.type = type;
    }

    public static void postAdded(DownloadItem item)
    {
        EventBus.getDefault().post(new DownloadEvent(item, 0));
    }

    public static void postRemoved(DownloadItem item)
    {
        EventBus.getDefault().post(new DownloadEvent(item, 1));
    }
}
