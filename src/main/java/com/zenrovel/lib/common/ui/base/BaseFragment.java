/*
 * Base fragment with RxLifecycle support. context and mActivity are both set to the host activity
 * in onCreateView, so they are null before it runs. Overriding init without calling super skips
 * initData and initView. page and pageSize start at 1 and 20. The three load methods are empty
 * hooks for subclasses.
 */
package com.zenrovel.lib.common.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Inflates getLayoutId(), binds the views, then runs init -> initData -> initView.
 */
public abstract class BaseFragment extends RxFragment {
    protected FragmentActivity context;
    protected Activity mActivity;
    protected int page = 1;
    protected int pageSize = 20;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        mActivity = context;
        // Views are bound before init, so the init hooks can already use bound fields.
        ButterKnife.bind(this, view);
        init(savedInstanceState);
        return view;
    }

    public void init(Bundle savedInstanceState) {
        initData(savedInstanceState);
        initView(savedInstanceState);
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    protected void loadData() {
    }

    protected void loadVideos() {
    }

    protected void loadRelated() {
    }
}
