/*
 * Event carrying a NetworkUtils.NetworkState on the default EventBus.
 */
package com.zenrovel.lib.common.bus.events;

import com.zenrovel.lib.common.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangedEvent {
    public NetworkUtils.NetworkState state;

    public NetworkChangedEvent(NetworkUtils.NetworkState state) {
        this.state = state;
    }

    /** Posts the current network state, sticky, so later subscribers get the latest one. */
    public static void update() {
        // The state is read at posting time. A later sticky post of this type replaces this one.
        EventBus.getDefault().postSticky(new NetworkChangedEvent(NetworkUtils.getNetworkState()));
    }
}
