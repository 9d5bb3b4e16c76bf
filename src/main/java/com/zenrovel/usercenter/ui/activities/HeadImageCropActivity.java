/*
 * Shows a picture from a file path in a crop layout and returns the cropped result's path to the
 * caller. onCreate reads the "imgpath" extra, decodes the file at reduced size and hands the
 * bitmap to ClipImageLayout. The finish button asks the layout to clip and save, and sends what it
 * returns back under "imgpath" with RESULT_OK. Decoding picks a power-of-two sample size from the
 * image bounds, retries at a smaller size after OutOfMemoryError, and rotates the image by its
 * EXIF orientation. The activity owns the decoded bitmap and recycles it in onDestroy.
 */
package com.zenrovel.usercenter.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.usercenter.R;
import com.zenrovel.usercenter.ui.widgets.crop.ClipImageLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HeadImageCropActivity extends Activity implements View.OnClickListener {

    /**
     * Decoded source image; this activity creates it and recycles it in onDestroy.
     */
    private Bitmap bitmap;
    private TextView backButton;
    private ClipImageLayout cropLayout;
    private String imagePath;
    private TextView finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);
        backButton = findViewById(R.id.actionbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        // Path of the image to crop, given by the caller under the same key that the result uses.
        imagePath = getIntent().getStringExtra("imgpath");

        cropLayout = findViewById(R.id.imageView1);


        finishButton = findViewById(R.id.actionbar_finish);
        finishButton.setOnClickListener(this);
        // decode图片的时候，外层图片会因为相机等摆放位置不一而导致图片偏转90度等问题，所以要对图片进行处理，防止大图片内存溢出
        if (Build.MODEL.contains("Lenovo")) { // 联想机型单独处理
            // This branch always decodes at inSampleSize 20, which BitmapFactory rounds down to
            // 16, and it skips the EXIF rotation that decodeBitmap applies.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 20;
            FileInputStream fis;
            try {

                fis = new FileInputStream(imagePath);
                bitmap = BitmapFactory.decodeStream(fis, null, opts);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Other devices cap each side near 3200 pixels and correct the rotation.
            bitmap = decodeBitmap(imagePath);
        }
        // Whichever branch ran, the layout receives the resulting bitmap, which may be null if
        // decoding failed.
        cropLayout.setBitmap(bitmap);
    }


    /**
     * 为避免加载Bitmap时，产生OOM风险，采用此代码进行图像加载
     *
     * @param mFilePath 要加载的图片的路径
     * @return 成功则返回图片，失败则返回null
     */
    public static Bitmap decodeBitmap(String mFilePath) {
        Bitmap bitmap = null;
        try {
            // With size 1600, decodeFileScaled keeps each side at or below 3200 pixels after
            // sampling.
            int size = 1600;
            bitmap = decodeFileScaled(mFilePath, size);
        } catch (IOException e) {
            // A missing file gives null here instead of an exception, because
            // FileNotFoundException is an IOException.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 尺寸上限缩小到给定尺寸，以避免OOM
     *
     * @param mFilePath 图片的加载路径
     * @param size      尺寸大小
     * @return 加载的Bitmap
     * @throws FileNotFoundException
     */
    public static Bitmap decodeFileScaled(String mFilePath, int size)
            throws FileNotFoundException {
        BitmapFactory.Options options;
        FileInputStream stream;
        // The loop below needs a positive bound to stop.
        if (size <= 0) {
            throw new IllegalArgumentException(
                    "size must be greater than 0!");
        }
        // sc is twice size; the loop below halves the dimensions until both fit within it.
        int scale = 0, sc = 2 * size;
        stream = new FileInputStream(mFilePath);
        options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finds the smallest power-of-two divisor that brings both sides to at most sc. Example:
        // with size 1600 (sc 3200) and a 4000x3000 image, 4000 is greater than 3200, so scale
        // becomes 1; 2000 fits, so inSampleSize is 2 and the result is about 2000x1500.
        while (options.outWidth >> scale > sc
                || options.outHeight >> scale > sc) {
            ++scale;
        }
        options.inSampleSize = (int) Math.pow(2, scale);
        // Makes the second pass decode real pixels with the chosen sample size.
        options.inJustDecodeBounds = false;

        return decodeFileWithOptions(mFilePath, options);
    }

    /**
     * 按给定选项加载Bitmap
     *
     * @param mFilePath 图片的加载路径
     * @param options   图片的选项
     * @return 加载的Bitmap图片
     */
    public static Bitmap decodeFileWithOptions(String mFilePath,
                                               BitmapFactory.Options options) {
        // Null options fall back to decoding at full size.
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
        }
        FileInputStream stream = null;
        // Each OutOfMemoryError doubles inSampleSize and retries, so starting from 2 the attempts
        // use 2, 4, 8, 16 and 32; after five failures the method returns null.
        int maxNumOfTries = 5;
        Bitmap bitmap = null;
        // 有些设备可能出现Out of Memory情况，遇到此情况尝试5次
        for (int i = 0; i < maxNumOfTries; ++i) {
            try {
                stream = new FileInputStream(mFilePath);
                try {
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                    // Rotation comes from the file's EXIF tag; a nonzero angle replaces the bitmap
                    // with a rotated, filtered copy, and an OutOfMemoryError here also triggers a
                    // smaller retry.
                    int orientation = readExifRotation(mFilePath);
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true);
                    }
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when decoding and rotation finished without OutOfMemoryError, which
                // ends the retries.
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                options.inSampleSize *= 2; // 每次加载失败，将图片大小变为原来的1/4
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                // A missing file ends the loop at once with a null result.
                break;
            }
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to the angle, in degrees, that the image must be turned for
     * Matrix.postRotate; other orientation values and unreadable files give 0.
     */
    public static int readExifRotation(String path) {
        ExifInterface exif = null;

        try {
            // 读取图片中相机方向信息
            exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int digree = 0;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
            return digree;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;

        }
    }

    @Override
    protected void onDestroy() {

        // Recycling frees the pixels at once, and a recycled bitmap cannot be drawn, so this runs
        // only as the screen goes away.
        cropLayout = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {

        Intent intent = new Intent();

        // The value from clipAndSave is returned under the same imgpath key that the caller used
        // for input.
        intent.putExtra("imgpath", cropLayout.clipAndSave());

        setResult(RESULT_OK, intent);
        finish();
    }
}
