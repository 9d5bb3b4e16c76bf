/*
 * Lets the user pick one or more images from the device's media store, browsing either all images
 * or a single folder, and returns the choice through setResult. onInit binds the views. Once
 * storage permission is granted, loadImages scans the media store on a worker thread, groups the
 * paths by parent directory and posts the image list and the folder list to handler. The worker
 * threads only build their own local lists, and handler applies every change to imageItems,
 * folders and selectedItems on the main thread. The folder popup either rescans everything or
 * lists one directory into the same imageItems list. Confirm returns selectedImage or
 * selectedItems, which PictureSelectAdapter keeps current through handler messages.
 */
package com.zenrovel.lib.common.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.pair.Pair2;
import com.zenrovel.lib.common.ui.adapter.PictureSelectAdapter;
import com.zenrovel.lib.common.utils.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.a.b_2;

public class ChooseImageActivity extends b_2 implements View
        .OnClickListener {
    /**
     * Both fields hold this activity. The scan threads read context, so it must be set before
     * loading starts.
     */
    private Context context;
    private Activity activity;

    /**
     * Both are requested together, but checkPermissionAndLoad tests only index 1, and
     * onRequestPermissionsResult reads only the first grant result.
     */
    private static String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.choose_file)
    TextView mChooseFile;
    @BindView(R.id.arrow)
    ImageView mArrow;
    @BindView(R.id.picture_list)
    GridView mPictureGridView;
    @BindView(R.id.confirm)
    RelativeLayout mConfirm;
    @BindView(R.id.selected_num)
    TextView mSelectedNum;

    private ListView folderListView;
    private ImageFileAdapter folderAdapter;
    private PopupWindow folderPopup;
    /**
     * density converts the popup's 31dp offset in onClick into pixels.
     */
    private DisplayMetrics displayMetrics;
    private float density;

    /**
     * maxCount comes from the "num" extra and is passed to PictureSelectAdapter. selectLimit is
     * the counter's denominator: 1 in single mode and 9 otherwise.
     */
    private int maxCount;
    private int selectType;
    /**
     * Holds the single-mode result, replaced by each message 0 and returned as "pic". It stays
     * null until the adapter reports a pick.
     */
    private String selectedImage;

    /**
     * Maps a parent directory path to its image paths and is filled by the loadImages thread. Only
     * its keys are read, so that each directory gets exactly one ImageFolder the first time one of
     * its images is seen.
     */
    private HashMap<String, List<String>> folderImages = new HashMap<>();

    /**
     * Used only by loadFolderImages; the worker threads sort their own local lists of the same
     * name.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Backing list for the grid. Message 1 and loadFolderImages both clear and refill this same
     * object instead of replacing it, so it stays the list that the current gridAdapter was built
     * with.
     */
    private ArrayList<Pair2> imageItems = new ArrayList<>();
    private PictureSelectAdapter gridAdapter;
    /**
     * Multi-select result. Message 0 swaps in the adapter's list and message 99 appends to it, and
     * every new gridAdapter starts from whatever list is here.
     */
    private ArrayList<Pair2>
            selectedItems = new ArrayList<>();
    /**
     * Index 0 is the "all" entry once message 2 has arrived. ImageFileAdapter shows this same
     * list, so the list is only grown and its flags are changed in place.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private int selectLimit;

    /**
     * Created on the main thread, so messages posted from the scan threads update views there. 0
     * is a selection change from the grid adapter, 1 brings the ready image list, 2 the scanned
     * folders, and 99 marks a path as selected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://选择图片数量变化
                    // In single mode, the message object is the chosen path itself and no counter
                    // is shown.
                    if (selectType == 1) {
                        selectedImage = msg.obj.toString();
                    } else {
                        // arg1 is the selected count; for example, arg1 3 with selectLimit 9 shows
                        // "3/9".
                        mSelectedNum.setText(msg.arg1 + "/" + String.valueOf
                                (selectLimit));
                        selectedItems = (ArrayList<Pair2>) msg
                                .obj;
                    }
                    break;
                case 1:
                    imageItems.clear();
                    imageItems.addAll((ArrayList<Pair2>) msg.obj);
                    // A new adapter is built on every load and given the current selectedItems,
                    // maxCount, selectType and this handler for its callbacks.
                    gridAdapter = new PictureSelectAdapter(
                            context, imageItems,
                            handler, selectedItems, maxCount, selectType);
                    mPictureGridView.setAdapter(gridAdapter);
                    break;
                case 2:
                    // The folders are appended rather than replaced, so the list the folder
                    // adapter holds stays valid. folderAdapter is null until the popup has been
                    // opened once.
                    folders.addAll((ArrayList<ImageFolder>) msg.obj);
                    if (folderAdapter != null) {
                        folderAdapter.notifyDataSetChanged();
                    }
                    break;
                case 99:
                    String path = msg.obj.toString();
                    // The flag true marks this path as selected, unlike the false given to every
                    // grid item.
                    selectedItems.add(new Pair2(path, true));
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Set before checkPermissionAndLoad, because the scan thread reads context.
        this.context = this;
        this.activity = this;
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics
                (displayMetrics);
        density = displayMetrics.density;

        // Binding must come before checkPermissionAndLoad, since loadImages writes to mSelectedNum
        // straight away.
        ButterKnife.bind(this);
        checkPermissionAndLoad();
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mChooseFile.setOnClickListener(this);
        mArrow.setOnClickListener(this);
    }

    /**
     * 权限回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // 11 matches the request code in checkPermissionAndLoad. If permission is denied, nothing
        // is loaded and the grid stays empty.
        if (requestCode == 11) {
            //1. 权限被允许
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                loadImages();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * Shows maxCount over a fixed 9; for example, "num" 2 gives "2/9". Message 0 later replaces
     * this text with the adapter's count.
     */
    private void resetSelectedNum() {
        selectLimit = 9;
        mSelectedNum.setText(maxCount + "/9");
    }

    private void checkPermissionAndLoad() {
        // If permission is already granted, images load at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(activity, permissions[1]) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 11);
        } else {
            loadImages();
        }
    }

    /**
     * Extras "num" and "type" default to 0, and type 1 means single selection with no counter. The
     * query runs on a worker thread into its own lists and hands them to the UI with messages 1
     * and 2, so the grid and the folder popup only see them change on the main thread.
     */
    private void loadImages() {
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("num", 0);
        selectType = intent.getIntExtra("type", 0);


        if (selectType == 1) {
            selectLimit = 1;
            mSelectedNum.setVisibility(View.GONE);
        } else {
            resetSelectedNum();
        }

        //扫描媒体库中的图片并按所在文件夹分组
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> imageFiles = new ArrayList<>();
                ArrayList<Pair2> imageItems = new ArrayList<>();
                ArrayList<ImageFolder> folders = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context
                        .getContentResolver();

                // Only JPEG, PNG and GIF rows are returned, in ascending date_modified order;
                // FileTimeComparator later reorders them by file time.
                Cursor cursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=? or " +
                                "mime_type=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"}, "date_modified");
                // Without a cursor the thread ends without sending any message, so neither the
                // grid nor the folder list is filled.
                if (cursor == null) {
                    return;
                }

                // The "all" entry starts selected, with a placeholder cover and a count of 0 that
                // are replaced after the scan if any image was found.
                ImageFolder folder = new ImageFolder("all", "全部图片", "all", 0,
                        true);
                folders.add(folder);

                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex
                            (MediaStore.Images.Media.DATA));

                    // path comes from the DATA column, and its parent directory both names and
                    // keys the folder.
                    File file = new File(path);

                    imageFiles.add(file);

                    String folderName = new File(path).getParentFile()
                            .getName();

                    String folderPath = new File(path).getParentFile()
                            .getPath();

                    // A folder entry is built only the first time one of its images appears; later
                    // images are only added to the map.
                    if (!folderImages.containsKey(folderPath)) {
                        List<String> images = new ArrayList<>();
                        images.add(path);
                        folderImages.put(folderPath, images);

                        File fileFolder = new File(folderPath);
                        // The count and cover come from the directory listing, not from media
                        // store rows. Only lowercase .jpg, .png and .gif names match, so
                        // imageCount can differ from the number of rows for that folder.
                        File[] files = fileFolder.listFiles();
                        if (files != null && files.length > 0) {
                            Boolean isFirst = false;
                            int firstPos = 0;
                            int count = 0;
                            // Walking from the end makes firstPos the last matching entry in
                            // listing order. For example, [a.txt, b.jpg, c.png, d.doc] gives cover
                            // c.png and count 2. With no match, firstPos stays 0, so the cover is
                            // files[0] and the count is 0.
                            for (int i = files.length - 1; i >= 0; i--) {
                                if (files[i].getPath().endsWith(".jpg")
                                        || files[i].getPath().endsWith(".png")
                                        || files[i].getPath().endsWith(".gif")) {
                                    if (!isFirst) {
                                        firstPos = i;
                                        isFirst = true;
                                    }
                                    count++;
                                }
                            }

                            folder = new ImageFolder
                                    (files[firstPos].getPath(), folderName,
                                            folderPath, count, false);
                            folders.add(folder);
                        } else {
                            folder = new ImageFolder("", folderName,
                                    folderPath, 0, false);
                            folders.add(folder);
                        }
                    } else {
                        // get cannot return null here, because the key was checked just above.
                        folderImages.get(folderPath).add(path);
                    }
                }

                // Sorted newest first, so the "all" cover is the newest image. Message 1 is sent
                // only if at least one image was found, and before message 2, so a folder can
                // only be picked once the grid has its adapter.
                if (imageFiles != null) {
                    // The order uses each file's lastModified from the file system, not the
                    // queried date_modified.
                    Collections.sort(imageFiles, new FileTimeComparator());

                    for (File f : imageFiles) {
                        imageItems.add(new Pair2(f.getPath(), false));
                    }
                    if (folders.size() > 0 && imageFiles.size() > 0) {
                        // Index 0 is the "all" entry added before the loop, and its count is every
                        // row; for example, 120 rows show "120张".
                        folders.get(0).coverPath = imageFiles.get(0).getPath();
                        folders.get(0).imageCount = imageFiles.size();
                        handler.sendMessage(Message.obtain(handler, 1, imageItems));
                    }
                }
                // Sent even when no image was found, so the popup still lists the "all" entry.
                handler.sendMessage(Message.obtain(handler, 2, folders));
                // Closing the cursor here does not affect the receivers, which hold only path
                // strings.
                cursor.close();
            }
        }).start();
    }

    /**
     * The rescan fills its own lists, and message 1 replaces the shared list with them and
     * rebuilds the adapter. Folders are not rebuilt.
     */
    private void loadAllImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> imageFiles = new ArrayList<>();
                ArrayList<Pair2> imageItems = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                Cursor cursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=? or " +
                                "mime_type=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"}, "date_modified");
                if (cursor == null) {
                    return;
                }

                // Only paths are collected here; folders and folderImages stay as loadImages left
                // them.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    imageFiles.add(file);
                }

                if (imageFiles != null) {
                    Collections.sort(imageFiles, new FileTimeComparator());
                    for (File f : imageFiles) {
                        imageItems.add(new Pair2(f.getPath(), false));
                    }

                    // Unlike loadImages, this sends message 1 even for an empty result, which
                    // clears the grid.
                    handler.sendMessage(Message.obtain(handler, 1, imageItems));
                }

                cursor.close();
            }
        }).start();
    }

    /**
     * Runs on the main thread and reads the directory itself, not the media store; the argument is
     * a folder's dirPath. It needs gridAdapter, which exists only after message 1 has been
     * handled.
     */
    private void loadFolderImages(String folderName) {
        // Clearing in place keeps imageItems the same list that message 1 gave the adapter.
        imageItems.clear();
        imageFiles.clear();

        File fileFolder = new File(folderName);
        File[] files = fileFolder.listFiles();
        if (files != null) {
            for (File f : files) {
                // Uses the same lowercase-extension match as the folder count in loadImages, so
                // the grid shows imageCount images while the directory is unchanged.
                if (f.getPath().endsWith(".jpg") || f.getPath().endsWith(".png") || f.getPath().endsWith(".gif")) {
                    imageFiles.add(f);
                }
            }
        }

        if (imageFiles != null) {
            Collections.sort(imageFiles, new FileTimeComparator());
            for (File f : imageFiles) {
                imageItems.add(new Pair2(f.getPath(), false));
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Returns the launch intent itself with "pic" added. Result code 0 is the value of
        // Activity.RESULT_CANCELED, so callers must read the data rather than test for RESULT_OK.
        if (i == R.id.confirm) {
            if (selectType == 1) {
                Intent data = getIntent();

                data.putExtra("pic", selectedImage);

                setResult(0, data);
                finish();
            } else {
                Intent data = getIntent();

                // The launch extras are reused, so the returned "bundle" also carries "num" and
                // "type" next to the list. With no extras, a new Bundle holds only the list.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("mSelectedPicArrayList", selectedItems);
                data.putExtra("bundle", bundle);

                setResult(0, data);

                finish();
            }
        } else if (i == R.id.cancel) {
            // Finishing without setResult gives the caller no data.
            finish();
        } else if (i == R.id.arrow
                || i == R.id.choose_file) {
            // Each tap builds a new popup and adapter over the shared folders list, so
            // folderAdapter refers to the newest one, and that is the one message 2 notifies.
            View view = LayoutInflater.from(context).inflate(R.layout.choose_image_source,
                    null);
            folderListView = view.findViewById(R.id.pop_menu_list);//寻找ListView
            folderAdapter = new ImageFileAdapter(context, folders);
            folderListView.setAdapter(folderAdapter);
            folderListView.setOnItemClickListener(new AdapterView
                    .OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Row 0 is the "all" entry and rescans the media store on a thread; any other
                    // row lists its directory immediately.
                    if (position == 0) {
                        loadAllImages();
                    } else {
                        loadFolderImages(folders.get
                                (position).dirPath);
                    }

                    // Exactly one folder ends up selected, and only that row shows its check icon.
                    for (int j = 0; j < folders.size(); j++) {
                        if (j == position) {
                            folders.get(j).selected = true;
                        } else {
                            folders.get(j).selected = false;
                        }
                    }

                    folderAdapter.notifyDataSetChanged();

                    mChooseFile.setText(folders.get
                            (position).name);

                    folderPopup.dismiss();
                }
            });
            folderPopup = new PopupWindow(view, WindowManager.
                    LayoutParams.MATCH_PARENT, WindowManager.
                    LayoutParams.WRAP_CONTENT);
            folderPopup.setTouchable(true);
            folderPopup.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The popup is placed at the left edge, 31dp below the top of the tapped view on
            // screen. For example, a top of 100px at density 2 gives y = 100 + 62 = 162.
            folderPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, (int)
                    (location[1] + 31 * density));
            // 设置背景颜色变暗
            setBackgroundAlpha(0.5f);

            // Restores full opacity however the popup closes, whether by a row pick or by an
            // outside touch.
            folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });

            folderPopup.setFocusable(true);
            folderPopup.setOutsideTouchable(true);
            // update applies the focus and outside-touch flags, set after showAtLocation, to the
            // popup that is already on screen.
            folderPopup.update();
        }
    }


    /**
     * Shows the folder rows in the popup from the activity's folders list, which it keeps by
     * reference.
     */
    public class ImageFileAdapter extends BaseAdapter {
        Context context;

        ArrayList<ImageFolder> folders;

        public ImageFileAdapter(Context context, ArrayList<ImageFolder>
                folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view stores a fresh ViewHolder as its tag, and a reused
            // view gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .image_file_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(folders.get(position).name);
            // The count is followed by 张, the counting word for images; for example, "12张".
            viewHolder.num.setText(folders.get(position)
                    .imageCount + "张");
            ImageLoader.loadSquare(ChooseImageActivity.this, viewHolder.imageView,
                    "file://" + folders.get(position).coverPath);

            // selected is a Boolean that is unboxed here; every constructor call passes a value.
            if (folders.get(position).selected) {
                viewHolder.isSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isSelected.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.image)
            ImageView imageView;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.num)
            TextView num;
            @BindView(R.id.isSelected)
            ImageView isSelected;

            /**
             * Fills the four fields through
             * ChooseImageActivity$ImageFileAdapter$ViewHolder_ViewBinding, and fails if the row
             * layout lacks one of the ids.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One row of the folder popup. dirPath "all" marks the media-store entry at index 0, which has
     * no directory.
     */
    class ImageFolder {
        /**
         * 图片的文件夹路经
         */
        String dirPath;


        /**
         * 第一张图片的路径 即封面
         */
        String coverPath;

        /**
         * 该文件夹下的图片数量
         */
        int imageCount;

        /**
         * The directory's last path segment, or "全部图片" for the all entry.
         */
        String name;

        /**
         * True for the folder currently shown in the grid; only index 0 starts as true.
         */
        Boolean selected;

        public ImageFolder(String coverPath, String name, String dirPath,
                           int imageCount, Boolean selected) {
            this.coverPath = coverPath;
            this.name = name;
            this.dirPath = dirPath;
            this.imageCount = imageCount;
            this.selected = selected;
        }
    }

    //按文件最后修改时间来排序的具体实现
    private class FileTimeComparator implements Comparator {
        /**
         * A raw Comparator that casts both arguments to File; it is only used on lists of File.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            File afile = (File) arg0;
            File bfile = (File) arg1;
            return this.compareByTime(afile, bfile);
        }

        /**
         * Newer files come first: a at 200 and b at 100 give -1, so a sorts before b. Equal times
         * give 0, and Collections.sort is stable, so ties keep their query or listing order.
         */
        public int compareByTime(File afile, File bfile) {
            if (afile.lastModified() < bfile.lastModified()) {
                return 1;// 反序
            } else if (afile.lastModified() > bfile.lastModified()) {
                return -1;
            }
            return 0;
        }
    }

    //调用此方法设置透明度
    public void setBackgroundAlpha(float alpha) {
        // Window alpha dims the whole activity window, but not the popup, which has its own
        // window. It is set to 0.5 while the popup shows and back to 1 when it closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
}
