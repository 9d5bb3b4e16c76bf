/*
 * Base fragment that shows a toolbar above a child fragment. onCreateView inflates the shared
 * layout and binds the toolbar. It then places a new instance of the subclass's content class in
 * body_fragment, passing this fragment's arguments, and wires the search box to the video search
 * screen. onDestroyView releases the binding.
 */
package com.belrofen.ustv.xm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenrovel.module.video.play.ui.activities.VideoSearchActivity;
import com.belrofen.ustv.xm.R;

public abstract class ToolbarFragment extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_toolbar, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // Runs after binding, inside onCreateView, so the child manager places the content
        // fragment each time a view is created.
        replaceContentFragment();
        initSearch();
        return contentView;
    }

    private void replaceContentFragment() {
        Class<? extends Fragment> contentFragment = getContentFragmentClass();
        try {
            // newInstance needs a public no-argument constructor. If it fails, the exception is
            // only logged and the body stays empty.
            Fragment fragment = contentFragment.newInstance();
            fragment.setArguments(getArguments());
            // Committing while allowing state loss lets the replace go ahead even after state has
            // been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.body_fragment, fragment).commitAllowingStateLoss();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected so a subclass can send the search box somewhere else; here it opens the video
     * search screen.
     */
    protected void initSearch() {
        LinearLayout searchLL = mToolbar.findViewById(R.id.toolbar_search_ll);
        searchLL.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.toolbar_search_ll:
                    startActivity(new Intent(getContext(), VideoSearchActivity.class));
                    break;
                default:
                    break;
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public abstract Class<? extends Fragment> getContentFragmentClass();

}
