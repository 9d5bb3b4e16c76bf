/*
 * Tests the image picker against a fake media-store provider registered under the "media"
 * authority, which lists every file in the public pictures folder. Before each test, ten small
 * files img0 to img9 are written with rising modification times. The grid shows them newest first:
 * position 0 is img9 and position 2 is img7. A static latch lets a test hold the provider's query
 * on the scan thread and check what the main thread shows before and after the results arrive. The
 * helpers poll by sleeping and idling the main looper because the scan runs off the main thread.
 */
package com.zenrovel.lib.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.pair.Pair2;
import com.zenrovel.lib.common.ui.activity.ChooseImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest {
    /** The device's media store: lists the image files in the picture folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /** When set, a query waits for it: the scan is still running. */
        static volatile CountDownLatch gate;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort order, and returns a single DATA column with
         * every file's path. The newest-first order the tests expect is applied after the query.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            try {
                // Waits at most ten seconds and carries on either way, since the await result is
                // ignored, so a latch never counted down only slows a test.
                if (gate != null) gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File f : pictures().listFiles()) c.addRow(new Object[]{f.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Writes four bytes beginning with PNG's signature and stamps the given time. For example,
     * image 3 gets 4,000,000 ms and image 9 gets 10,000,000 ms, the newest.
     */
    static void image(int i, long time) throws Exception {
        File f = new File(pictures(), "img" + i + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'}); }
        f.setLastModified(time);
    }

    @Before
    public void putImages() throws Exception {
        // Clears a latch left by an earlier test so the first scan here does not block.
        MediaStoreProvider.gate = null;
        pictures().mkdirs();
        for (int i = 0; i < 10; i++) image(i, 1_000_000L * (i + 1));
        // Media-store URIs use the "media" authority, so registering the fake under it answers the
        // activity's queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Grants storage access so the activity scans without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ChooseImageActivity open(int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)
                .putExtra("num", 0).putExtra("type", type);
        ChooseImageActivity activity = Robolectric.buildActivity(ChooseImageActivity.class, intent).setup().get();
        // Every opened picker must first list all ten images.
        assertEquals(10, grid(activity, null).getAdapter().getCount());
        return activity;
    }

    /** The grid once the main thread has shown a list other than old. */
    private static GridView grid(ChooseImageActivity activity, Object old) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.picture_list);
        // Polls up to 200 × 10 ms, about two seconds, for an adapter other than old, which with
        // null means the first one. On timeout it returns the grid anyway, and the caller's
        // assertion fails.
        for (int n = 0; grid.getAdapter() == old && n < 200; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    private static ListView folderPopup(ChooseImageActivity activity) {
        // Tapping the folder chooser opens a popup, and its list is taken from the latest popup
        // window.
        activity.findViewById(R.id.choose_file).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_menu_list);
    }

    private void tap(ChooseImageActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.picture_list);
        // The click handler sits on the item view the adapter builds, so the view is built here
        // and clicked directly.
        grid.getAdapter().getView(position, null, grid).performClick();
        // Runs posted main-thread work so the counter and any toast are updated before the test
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String path(int i) {
        return new File(pictures(), "img" + i + ".png").getPath();
    }

    @Test
    public void multipleChoiceStopsAtNine() throws Exception {
        ChooseImageActivity activity = open(0);
        // Ten taps select img9 down to img1. The tenth tap, on img0, is refused at nine and shows
        // the limit toast.
        for (int p = 0; p < 10; p++) tap(activity, p);
        TextView count = activity.findViewById(R.id.selected_num);
        assertEquals("9/9", count.getText().toString());
        assertEquals("最多添加9张图", ShadowToast.getTextOfLatestToast());
        tap(activity, 0); // the newest image, img9, is deselected
        assertEquals("8/9", count.getText().toString());

        activity.findViewById(R.id.confirm).performClick();
        ArrayList<Pair2> picked = (ArrayList<Pair2>) shadowOf(activity).getResultIntent()
                .getBundleExtra("bundle").getSerializable("mSelectedPicArrayList");
        assertEquals(8, picked.size());
        // Selection order is kept: img9 was removed, so the first pick is now img8.
        assertEquals(path(8), picked.get(0).text);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleChoiceReturnsThePath() throws Exception {
        ChooseImageActivity activity = open(1);
        // Newest first puts img9, img8 and img7 at positions 0 to 2, so position 2 returns img7.
        tap(activity, 2);
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(path(7), shadowOf(activity).getResultIntent().getStringExtra("pic"));
    }

    @Test
    public void scanResultsReachThePopupAndGridOnTheMainThread() throws Exception {
        // Closing the latch before launch makes the first scan block inside the provider.
        MediaStoreProvider.gate = new CountDownLatch(1);
        ChooseImageActivity activity = Robolectric.buildActivity(ChooseImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)).setup().get();
        // Opens the folder popup while the scan is still blocked.
        ListView folders = folderPopup(activity);
        shadowOf(Looper.getMainLooper()).idle();
        MediaStoreProvider.gate.countDown();
        // Sleeps while the main looper is idle, so the loop ends as soon as the scan thread has
        // posted its results, which are still queued during the check below.
        for (int n = 0; shadowOf(Looper.getMainLooper()).isIdle() && n < 200; n++) Thread.sleep(10);
        // The scan is done but the main thread has not taken its results: the popup is unchanged.
        assertEquals(folders.getCount(), folders.getAdapter().getCount());
        // Idling here delivers the posted results and shows the first grid.
        GridView grid = grid(activity, null);
        // Waits for the popup to list a second folder. Position 1 is the pictures folder, and
        // choosing it shows its ten files.
        for (int n = 0; folders.getCount() < 2 && n < 200; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        folders.performItemClick(null, 1, 1);
        assertEquals(10, grid.getAdapter().getCount());

        // A new closed latch makes the rescan started by choosing "all" at position 0 block.
        MediaStoreProvider.gate = new CountDownLatch(1);
        folderPopup(activity).performItemClick(null, 0, 0);
        // While "all" is rescanned the grid keeps its rows.
        assertEquals(10, grid.getAdapter().getCount());
        // After release, waits for the rescan to install an adapter other than the current one.
        MediaStoreProvider.gate.countDown();
        grid(activity, grid.getAdapter());
        tap(activity, 0);
        activity.findViewById(R.id.confirm).performClick();
        ArrayList<Pair2> picked = (ArrayList<Pair2>) shadowOf(activity).getResultIntent()
                .getBundleExtra("bundle").getSerializable("mSelectedPicArrayList");
        // After the rescan the newest image, img9, is back at position 0.
        assertEquals(path(9), picked.get(0).text);
    }

    @Test
    public void imagesSharingATimeAreListed() throws Exception {
        // Rewrites img0 to img9 and adds forty more, using only three times: 1,000, 2,000 and
        // 3,000 ms. All fifty must be listed, so files with equal times are not merged.
        for (int i = 0; i < 50; i++) image(i, 1000L * (i % 3 + 1));
        ChooseImageActivity activity = Robolectric.buildActivity(ChooseImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)).setup().get();
        assertEquals(50, grid(activity, null).getAdapter().getCount());
    }
}
