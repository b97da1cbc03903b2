/*
 * Feeds a fragment pager with one ImageFragment per tutorial drawable, three pages in all, passing
 * each page its image id through arguments.
 */
package com.lantelix.scratch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantelix.scratch.slider.IconPagerAdapter;
import com.lantelix.scratch.slider.ImageFragment;

class ImageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private int[] IMAGES = new int[]{
            R.drawable.tut_01,
            R.drawable.tut_02,
            R.drawable.tut_03
    };

    /**
     * Set once from IMAGES.length, so the page count stays 3 unless the array itself changes.
     */
    private int mCount = IMAGES.length;

    public ImageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call, with the drawable id stored under "imageId" for
        // the fragment to read.
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        bundle.putInt("imageId", IMAGES[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }
    
    @Override
    public int getIconResId(int index) {
        // Every index gets 0, so no page has an icon resource.
        return 0;
    }
}
