/*
 * Returns VideoHomeFragment as the content class that the ToolbarFragment base asks for.
 */
package com.belrofen.ustv.xm.fragment;

import android.support.v4.app.Fragment;

public class HomeFragment extends ToolbarFragment {
    @Override
    public Class<? extends Fragment> getContentFragmentClass() {
        return VideoHomeFragment.class;
    }
}
