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

@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest {
    /** The device's media store: lists the image files in the picture folder. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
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

    @Before
    public void putImages() throws Exception {
        pictures().mkdirs();
        for (int i = 0; i < 10; i++) {
            File f = new File(pictures(), "img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'}); }
            f.setLastModified(1_000_000L * (i + 1));
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ChooseImageActivity open(int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)
                .putExtra("num", 0).putExtra("type", type);
        ChooseImageActivity activity = Robolectric.buildActivity(ChooseImageActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.picture_list);
        for (int n = 0; grid.getAdapter() == null && n < 200; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, grid.getAdapter().getCount());
        return activity;
    }

    private void tap(ChooseImageActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.picture_list);
        grid.getAdapter().getView(position, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String path(int i) {
        return new File(pictures(), "img" + i + ".png").getPath();
    }

    @Test
    public void multipleChoiceStopsAtNine() throws Exception {
        ChooseImageActivity activity = open(0);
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
        assertEquals(path(8), picked.get(0).text);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleChoiceReturnsThePath() throws Exception {
        ChooseImageActivity activity = open(1);
        tap(activity, 2);
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(path(7), shadowOf(activity).getResultIntent().getStringExtra("pic"));
    }
}
