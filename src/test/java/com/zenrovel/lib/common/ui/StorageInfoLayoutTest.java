/*
 * Gives StatFs figures to the external storage directory, builds a StorageInfoLayout, and checks
 * its text and progress bar against those figures.
 */
package com.zenrovel.lib.common.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.ui.widget.StorageInfoLayout;
import com.zenrovel.lib.common.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoLayoutTest {
    @Test
    public void showsTotalAvailableAndUsedShare() {
        // 1000 blocks in total, 250 free and 250 available, each ShadowStatFs.BLOCK_SIZE bytes, so
        // the text must show 1000 blocks' worth as the total and 250 blocks' worth as available.
        ShadowStatFs.registerStats(FileUtils.getExternalStorageDir(), 1000, 250, 250);
        Context context = RuntimeEnvironment.getApplication();
        StorageInfoLayout bar = new StorageInfoLayout(context);
        bar.measure(0, 0);

        long block = ShadowStatFs.BLOCK_SIZE;
        String expected = context.getString(R.string.storage_info_desc,
                FileUtils.formatFileSize(1000 * block), FileUtils.formatFileSize(250 * block));
        assertEquals(expected, ((TextView) bar.findViewById(R.id.tv_storage_info)).getText().toString());
        // The used share is (1000 - 250) / 1000 = 75 percent.
        assertEquals(75, ((ProgressBar) bar.findViewById(R.id.pb_storage)).getProgress());
    }
}
