/*
 * Gives a pager's page count and an icon resource for each page index.
 */
package com.lantelix.scratch.slider;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
