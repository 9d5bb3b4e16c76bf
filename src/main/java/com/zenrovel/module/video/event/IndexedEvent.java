/*
 * Plain event carrying an index, a count and a code, all set by whoever posts it.
 */
package com.zenrovel.module.video.event;

/**
 * Indexed event
 */
public class IndexedEvent
{
    public int index;
    public int count;
    public int code;

    public IndexedEvent(int index, int count, int code)
    {
        this.index = index;
        this.count = count;
        this.code = code;
    }
}
