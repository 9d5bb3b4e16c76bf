/*
 * Event with no data; subscribers react to its type alone.
 */
package com.zenrovel.module.video.event;

/**
 * Empty event
 */
public class EmptyEvent
{
    public EmptyEvent()
    {
    }
}
