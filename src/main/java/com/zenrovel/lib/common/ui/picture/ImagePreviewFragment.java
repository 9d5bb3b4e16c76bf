/*
 * Builds its page in code as an ImageView scaled to fit, and loads the chosen path with Glide tied
 * to this fragment's lifecycle. The arguments must carry a string array under imagelist and an int
 * position inside it.
 */
package com.zenrovel.lib.common.ui.picture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One full-screen page: shows imagelist[position] from its arguments.
 */
public class ImagePreviewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bundle args = getArguments();
        String path = args.getStringArray("imagelist")[args.getInt("position")];
        // The path doubles as the accessibility description.
        imageView.setContentDescription(path);
        Glide.with(this).load(path).into(imageView);
        return imageView;
    }
}
