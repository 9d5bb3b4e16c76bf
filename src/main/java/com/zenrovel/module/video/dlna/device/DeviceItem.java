/*
 * A device wrapper that can be picked; T is the type of the underlying device.
 */
package com.zenrovel.module.video.dlna.device;

/**
 * A device that can be picked to play on.
 */
public interface DeviceItem<T> {
    T getDevice();
}
