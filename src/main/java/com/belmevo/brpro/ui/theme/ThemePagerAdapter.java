/*
 * Supplies the theme dialog's pager with three prebuilt ThemeItemFragment pages, the first created
 * checked. Both arrays must hold at least three entries, read by position. setSelectedPosition
 * checks the page at the given position and unchecks the rest, acting on the same instances that
 * getItem hands out.
 */
package com.belmevo.brpro.ui.theme;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ThemePagerAdapter extends FragmentStatePagerAdapter {

    private ThemeItemFragment[] fragments;
    private ThemeItemFragment fragment1;
    private ThemeItemFragment fragment2;
    private ThemeItemFragment fragment3;
    private int[] mImagesArray;


    public ThemePagerAdapter(FragmentManager fragmentManager, Context c, int[] titleStringIdsArray, int[] imagesArray, ThemeItemFragment.OnThemeItemClickListener onThemeItemClicked) {
        super(fragmentManager);
        this.mImagesArray = imagesArray;
        fragment1 = ThemeItemFragment.newInstance(0, titleStringIdsArray[0], mImagesArray[0], true, onThemeItemClicked);
        fragment2 = ThemeItemFragment.newInstance(1, titleStringIdsArray[1], mImagesArray[1], false, onThemeItemClicked);
        fragment3 = ThemeItemFragment.newInstance(2, titleStringIdsArray[2], mImagesArray[2], false, onThemeItemClicked);
        this.fragments = new ThemeItemFragment[] { fragment1, fragment2, fragment3 };
    }

    public void setSelectedPosition(int position)
    {
        // For position 1 this calls setChecked(false), setChecked(true) and setChecked(false) on
        // pages 0, 1 and 2.
        for (int i = 0; i < fragments.length; i++) {

            if (fragments[position] != null) {
                if (i == position) {
                    fragments[i].setChecked(true);
                } else {
                    fragments[i].setChecked(false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // fragments is set in the constructor, so the zero branch is not reached after
        // construction.
        if (fragments == null) {
            return 0;
        }
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
