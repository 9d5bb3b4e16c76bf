/*
 * Pager adapter that builds one fragment per tab description, creating each fragment on first
 * request and reusing it afterwards. The tab count, titles and types all come from the array given
 * at construction.
 */
package com.zenrovel.lib.common.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public static class TabInfo {
        public String title;
        public int type;
        public Bundle args;
        public Class<? extends Fragment> fragmentClass;

        public TabInfo(String title, int type, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.type = type;
            this.args = args;
            this.fragmentClass = fragmentClass;
        }
    }

    private TabInfo[] tabs;
    private Fragment[] fragments;


    public FragmentTabAdapter(FragmentManager fm, TabInfo[] tabs) {
        super(fm);
        this.tabs = tabs;
        // Cache sized once from tabs; both arrays share indices.
        fragments = new Fragment[tabs.length];
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment class is created through its public no-argument constructor. If reflection
        // fails, the stack trace is printed, null is returned, and creation is tried again on the
        // next request.
        if (fragments[position] == null) {
            Class<? extends Fragment> fc = tabs[position].fragmentClass;
            try {
                Fragment frag = fc.newInstance();
                frag.setArguments(tabs[position].args);
                fragments[position] = frag;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }

    public int getTabType(int position) {
        return tabs[position].type;
    }

}
