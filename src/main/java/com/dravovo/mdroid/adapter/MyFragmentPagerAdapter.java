/*
 * Supplies a ViewPager with fragments from a list held by the adapter, with optional page titles
 * read by index from a parallel array. The list passed to a constructor is kept as is, so add,
 * addAll and remove change the caller's own list, and getCount and getItem read it on every call.
 * setPrimaryItem runs as the pager's visible page changes and records the current fragment and its
 * view, which getCurFragment and getPrimaryItem then return.
 */
package com.dravovo.mdroid.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：ViewPager适配器
 */

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentsList;
    private String[] titles;
    /**
     * Set only in setPrimaryItem, so it is null until the pager first reports a primary item. It
     * may also be null while the current fragment has no view yet.
     */
    private View mCurrentView;
    private Fragment mCurFragment;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentsList = new ArrayList<>();
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list){
        super(fm);
        this.fragmentsList = list;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, String[] titles){
        super(fm);
        this.fragmentsList = list;
        this.titles = titles;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is whatever instantiateItem returned. Here that is a Fragment, and the View
        // branch covers pages supplied as plain views.
        if (object instanceof View) {
            mCurrentView = ((View) object);
        } else if (object instanceof Fragment){
            mCurFragment = ((Fragment) object);
            mCurrentView = mCurFragment.getView();
        }
    }

    public Fragment getCurFragment(){
        return mCurFragment;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional and may be shorter than the fragment list. For example, with 2
        // titles and 3 fragments, position 2 gets an empty title.
        if(titles != null && titles.length > position){
            return titles[position];
        }else {
            return "";
        }
    }

    public void setPageTitle(int position, String title){
        // Writes into the existing array in place, so this can never grow it. If no titles were
        // given or position is past the end, the exception is printed and nothing changes.
        try{
            titles[position] = title;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void add(Fragment fragment){
        fragmentsList.add(fragment);
    }

    public void addAll(ArrayList<Fragment> fragmentsList) {
        // Inserts at index getCount(), the current end, so existing pages keep their positions.
        this.fragmentsList.addAll(getCount(), fragmentsList);
    }

    public View getPrimaryItem(){
        return mCurrentView;
    }

    public void remove(int position){
        fragmentsList.remove(position);
    }
}
