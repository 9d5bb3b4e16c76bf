/*
 * Returns the video module's VideoCategoryFragment as the content class that the ToolbarFragment
 * base asks for.
 */
package com.belrofen.ustv.xm.fragment;

import android.support.v4.app.Fragment;

public class DiscoveryFragment extends ToolbarFragment {
    @Override
    public Class<? extends Fragment> getContentFragmentClass() {
        return com.zenrovel.module.video.play.ui.fragments.VideoCategoryFragment.class;
    }
}
