/*
 * Crop widget: a matrix-scaled image view fills the layout, a square frame is drawn over it, and
 * touch input drags and pinch-scales the picture by editing one shared matrix. fit resets that
 * matrix so the picture covers the frame whenever a bitmap is set or the size changes. clipAndSave
 * draws the image view onto a bitmap the size of the frame, shifted so that the frame's corner is
 * the origin, and writes it as a JPEG to the cache directory.
 */
package com.zenrovel.usercenter.ui.widgets.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar crop box: the picture is dragged and pinched under a fixed square frame; clipAndSave
 * writes what lies inside the frame to a JPEG and returns its path.
 */
public class ClipImageLayout extends FrameLayout {

    private final ImageView imageView;
    /**
     * The picture's single transform. The scale detector, the drag handling and fit all change it
     * and then push it to the image view.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private final int padding;
    private float lastX, lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 20 dp margin around the frame; for example, density 2 gives 40 px.
        padding = (int) (20 * density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scaling about the fingers' focus point keeps the spot under them still.
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        fit();
    }

    private Rect frame() {
        // The frame is a square centred in the view. For example, a 1080 x 1920 view with 40 px
        // padding gives side 1000, left 40 and top 460.
        int side = Math.min(getWidth(), getHeight()) - 2 * padding;
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** Scales the picture to cover the frame, centred on it. */
    private void fit() {
        Drawable d = imageView.getDrawable();
        // Before layout the width is 0, and a drawable without an intrinsic size cannot be scaled,
        // so fit returns and onSizeChanged calls it again later.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        Rect f = frame();
        // The larger of the two ratios makes the picture cover the frame with no gap. For example,
        // a 2000 x 1000 picture and a 1000 px frame give max(0.5, 1.0) = 1.0, so the picture
        // spills past the frame at the sides.
        float s = Math.max((float) f.width() / d.getIntrinsicWidth(), (float) f.height() / d.getIntrinsicHeight());
        matrix.setScale(s, s);
        // Moves the scaled picture's centre onto the frame's centre; in the examples above, x =
        // 540 - 1000 = -460 and y = 960 - 500 = 460.
        matrix.postTranslate(f.centerX() - d.getIntrinsicWidth() * s / 2, f.centerY() - d.getIntrinsicHeight() * s / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A one-finger move drags by the distance since the last event; with two fingers, only the
        // scale detector acts.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(matrix);
        }
        // Updated on every event, including the first touch, so a drag starts from where the
        // finger landed instead of jumping.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the frame sits on top of the picture.
        canvas.drawRect(frame(), framePaint);
    }

    public String clipAndSave() {
        Rect f = frame();
        Bitmap out = Bitmap.createBitmap(f.width(), f.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting by the frame's corner puts the frame's top-left at the bitmap's origin, so only
        // the framed part of the image view lands in the bitmap.
        canvas.translate(-f.left, -f.top);
        imageView.draw(canvas);
        // The file name is fixed, so each save overwrites the previous crop; the method returns
        // null if writing fails.
        File file = new File(getContext().getCacheDir(), "head_crop.jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled whether the write succeeded or failed.
            out.recycle();
        }
        return file.getAbsolutePath();
    }
}
