/*
 * Schedule screen with fifteen day tabs, seven days before today through seven after, each page a
 * ScheduleFragment for that day's timestamp. initDates fills the dates list once in init.
 * ScheduleTabAdapter reads that list for its page count, its pages and its tab labels, so the list
 * must be filled before setupIndicator builds the adapter. Each tab shows a weekday label plus
 * either the day of month or a fixed label for today, and the pager opens on today's tab.
 */
package com.belrofen.ustv.xm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.DateUtils;
import com.belrofen.ustv.xm.App;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.adapter.ScheduleFragment;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.indicator)
    ScrollIndicatorView mIndicator;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;


    private List<Long> dates = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_shedule;
    }


    @Override
    public void init(Bundle savedInstanceState) {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("排期表");
        initDates();
        setupIndicator();
    }

    private void setupIndicator() {
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        indicatorViewPager.setAdapter(new ScheduleTabAdapter(getSupportFragmentManager()));
        // The false flag moves straight to today's tab without a scroll animation.
        indicatorViewPager.setCurrentItem(getTodayIndex(), false);
    }

    /**
     * Usually returns 7, because entry 7 is now itself. It returns something else only if
     * DateUtils.isToday picks another entry; for example, if midnight passes after initDates,
     * entry 8 is today and 8 is returned. If no entry matches, it falls back to 7.
     */
    private int getTodayIndex() {
        for (int i = 0; i< dates.size(); i++) {
            if (DateUtils.isToday(dates.get(i))) {
                return i;
            }
        }
        return 7;
    }

    private void initDates() {
        Long now = System.currentTimeMillis();
        for (int i = 0; i < 15; i++) {
            // Offsets run from -7 to +7 days of 86400000 ms each, keeping the current time of day.
            // For example, i=0 gives now-604800000, i=7 gives now and i=14 gives now+604800000.
            dates.add(now + 86400000L * (i - 7));
        }
    }

    private class ScheduleTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


        private ScheduleTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return ScheduleFragment.newInstance(dates.get(position));
        }

        private class TabViewHolder {
            TextView weekView;
            TextView dateView;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TabViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with the application context and no parent, so any layout params on the
                // XML root are not applied.
                convertView = LayoutInflater.from(App.instance).inflate(R.layout.schedule_tab_title, null);
                viewHolder = new TabViewHolder();
                viewHolder.weekView = convertView.findViewById(R.id.tv_week);
                viewHolder.dateView = convertView.findViewById(R.id.tv_date);
                // 41 is a raw pixel value for the right padding.
                viewHolder.weekView.setPadding(0,0,41,0);
                convertView.setTag(viewHolder);
            } else {
                // A recycled view brings back the holder stored in its tag, so no findViewById
                // calls repeat.
                viewHolder = (TabViewHolder) convertView.getTag();
            }
            setWeekText(viewHolder, dates.get(position));
            setDateText(viewHolder, dates.get(position));
            return convertView;
        }

        private void setWeekText(TabViewHolder holder, Long date) {
            String weekStr = "";

            // Cases 1 to 7 each set one label; any other value from DateUtils.getDayOfWeek leaves
            // the label empty.
            switch (DateUtils.getDayOfWeek(date)) {
                case 1:
                    weekStr = "  \u4E00  ";
                    break;
                case 2:
                    weekStr = "  \u4E8C  ";
                    break;
                case 3:
                    weekStr = "  \u4E09  ";
                    break;
                case 4:
                    weekStr = "  \u56DB  ";
                    break;
                case 5:
                    weekStr = "  \u4E94  ";
                    break;
                case 6:
                    weekStr = "  \u516d  ";
                    break;
                case 7:
                    weekStr = "  \u65e5  ";
                    break;
            }
            holder.weekView.setText(weekStr);
        }

        private void setDateText(TabViewHolder holder, Long date) {
            // Today shows a fixed label instead of its number; other days show the day of month,
            // for example 9 for the ninth.
            if (DateUtils.isToday(date)) {
                holder.dateView.setText("\u4ECA");
            } else {
                holder.dateView.setText(String.valueOf(DateUtils.getDayOfMonth(date)));
            }
        }
    }
}
