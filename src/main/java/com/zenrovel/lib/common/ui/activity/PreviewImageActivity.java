/*
 * Shows a swipeable pager of image previews under a tab indicator, one ImagePreviewFragment per
 * path, opening at the requested index. onInit reads the extras and links ScrollIndicatorView with
 * ViewPager through IndicatorViewPager. It then hands IndicatorViewPager an ImagePagerAdapter,
 * which builds each page's fragment from the shared path array and that page's index.
 */
package com.zenrovel.lib.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.ui.picture.ImagePreviewFragment;

import me.imid.swipebacklayout.lib.a.b_2;

/**
 * Pages through full-size images. Extras "position" and "imagelist" are required, and missing
 * extras throw in onInit().
 */
public class PreviewImageActivity extends b_2 {
    @BindView(R.id.picture_viewPager)
    ViewPager mPictureViewPager;
    @BindView(R.id.picture_navigation)
    ScrollIndicatorView mScrollIndicatorView;

    private IndicatorViewPager indicatorPresenter;
    private ImagePagerAdapter pagerAdapter;
    private Activity activity;
    private LayoutInflater inflater;
    private int position;
    private String[] imageList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        activity = this;
        inflater = LayoutInflater.from(activity);

        Bundle bundle = getIntent().getExtras();
        // position defaults to 0 when the extra is absent.
        position = bundle.getInt("position", 0);
        imageList = bundle.getStringArray("imagelist");

        // Keeps one page on each side of the current one alive.
        mPictureViewPager.setOffscreenPageLimit(1);

        indicatorPresenter = new IndicatorViewPager(mScrollIndicatorView, mPictureViewPager);
        // imageList must already be set here, because the adapter reads its length in the
        // constructor.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        indicatorPresenter.setAdapter(pagerAdapter);
        indicatorPresenter.setCurrentItem(position, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private class ImagePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


        /**
         * Fixed in the constructor; the page count never changes afterwards.
         */
        private int imageCount = 0;

        public ImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            imageCount = imageList.length;
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        /**
         * Every tab is a plain tab_top view with no per-page content, and a recycled view is
         * returned unchanged.
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }


            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each fragment gets the whole path array plus its own index, not a single path.
            ImagePreviewFragment imageFragment = new ImagePreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putStringArray("imagelist", imageList);
            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        /**
         * 在notifyDataSetChanged() 的时候,重新加载所有的 fragment
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
