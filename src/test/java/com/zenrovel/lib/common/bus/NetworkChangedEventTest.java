/*
 * Checks that NetworkChangedEvent.update reads the active network from the ConnectivityManager and
 * posts the matching state as a sticky EventBus event. The Robolectric shadow switches the active
 * network between Wi-Fi, mobile and none, and each state is read back from the sticky event.
 */
package com.zenrovel.lib.common.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.utils.NetworkUtils.NetworkState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangedEventTest {

    /**
     * Each update replaces the sticky event of this class, so the lookup always returns the state
     * from this call, not an earlier one.
     */
    private NetworkState posted() {
        NetworkChangedEvent.update();
        return EventBus.getDefault().getStickyEvent(NetworkChangedEvent.class).state;
    }

    @Test
    public void updatePostsTheCurrentStateSticky() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkState.NETWORK_WIFI, posted());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkState.NETWORK_MOBILE, posted());
        // With no active network at all, the state is NETWORK_NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkState.NETWORK_NONE, posted());
    }
}
