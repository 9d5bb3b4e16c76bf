/*
 * Opens PreviewImageActivity under Robolectric with three image paths and start position 1, then
 * checks that the pager holds all three pages, opens on the second, and has built a view for it.
 */
package com.zenrovel.lib.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.ui.activity.PreviewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {
    @Test
    public void opensOnTheChosenImage() {
        String[] images = {"/sdcard/Pictures/a.png", "/sdcard/Pictures/b.png", "/sdcard/Pictures/c.png"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra("position", 1).putExtra("imagelist", images);
        PreviewImageActivity activity = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so the pager and its current
        // page are settled before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.picture_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ArrayList<View> shown = new ArrayList<>();
        // The search matches content descriptions, so exactly one hit means the page for the
        // chosen path was built and carries that path.
        pager.findViewsWithText(shown, images[1], View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, shown.size());
    }
}
