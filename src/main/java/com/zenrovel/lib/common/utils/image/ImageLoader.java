/*
 * Loads images by URL into ImageViews with Glide, each method choosing a crop or size option. The
 * methods that take a Context tie the request to that context's lifecycle, and those that take
 * only the view use the view's host. loadSquare, loadHorizontal and both poster methods apply the
 * same center crop.
 */
package com.zenrovel.lib.common.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoader {

    public static void loadAvatar(Context context, ImageView view, String url) {
        // circleCrop scales the image to fill the view and clips it to a circle, cutting away the
        // corners of square pictures.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadSquare(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(view);
    }

    public static void loadHorizontal(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(view);
    }

    public static void loadWithPlaceholder(ImageView view, String url, int placeholder) {
        // The placeholder resource shows until the image arrives, and the center crop then applies
        // to the loaded image.
        Glide.with(view).load(url).apply(RequestOptions.placeholderOf(placeholder).centerCrop()).into(view);
    }

    public static void loadPosterVertical(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.centerCropTransform()).into(view);
    }

    public static void loadPosterHorizontal(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.centerCropTransform()).into(view);
    }

    /** Decoded at width x height, so a tiny size shows blurred when stretched. */
    public static void loadResized(ImageView view, String url, int width, int height) {
        // overrideOf fixes the decoded size and ignores the view's size.
        Glide.with(view).load(url).apply(RequestOptions.overrideOf(width, height)).into(view);
    }

    /** Blocking; the cached file, or null when the download fails. */
    public static File downloadImageFile(Context context, String url) {
        try {
            // Glide refuses get() on the main thread; the error lands in the catch and gives null,
            // so call this from a worker thread.
            return Glide.with(context).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
