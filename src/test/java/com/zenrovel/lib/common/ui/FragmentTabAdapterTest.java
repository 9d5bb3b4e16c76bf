/*
 * Checks that FragmentTabAdapter creates each tab's fragment from its class on the first request
 * and hands the tab's Bundle to it. A later request for the same position returns the same
 * instance. A tab whose class cannot be instantiated yields null instead of an exception.
 */
package com.zenrovel.lib.common.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenrovel.lib.common.ui.adapter.FragmentTabAdapter;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.ui.picture.ImagePreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabAdapterTest {
    @Test
    public void createsEachTabFragmentOnceWithItsArgs() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        // Each TabInfo gives a title, an int, the fragment class and its arguments, which may be
        // null.
        FragmentTabAdapter adapter = new FragmentTabAdapter(activity.getSupportFragmentManager(),
                new FragmentTabAdapter.TabInfo[]{
                        new FragmentTabAdapter.TabInfo("图片", 0, ImagePreviewFragment.class, args),
                        new FragmentTabAdapter.TabInfo("抽象", 0, BaseFragment.class, null)});
        Fragment first = adapter.getItem(0);
        assertSame(ImagePreviewFragment.class, first.getClass());
        // The fragment receives the same Bundle instance, not a copy.
        assertSame(args, first.getArguments());
        // A second request for position 0 returns the instance already created.
        assertSame(first, adapter.getItem(0));
        assertNull(adapter.getItem(1)); // an abstract class cannot be created
    }
}
