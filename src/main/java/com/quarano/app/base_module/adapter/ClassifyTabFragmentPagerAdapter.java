package com.quarano.app.base_module.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of tab fragments with their titles. setFragments takes a copy of the caller's list;
 * getFragments is the adapter's own live list, changed by screens that add, remove or move pages.
 */
public class ClassifyTabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public ClassifyTabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments, List<String> titles) {
        // The copy keeps later changes to the caller's list from altering the pages without a
        // notify. titles is kept as given, so edits to that list change the titles.
        this.fragments = new ArrayList<>(fragments);
        this.titles = titles;
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Each fragment keeps its own id, so a page that moved is still found under its fragment.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // A removed fragment reports POSITION_NONE so the pager drops its page; a moved one
        // reports its new index and keeps its page.
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles may be shorter than the pages; a page without a title gets null.
        return position < titles.size() ? titles.get(position) : null;
    }
}
