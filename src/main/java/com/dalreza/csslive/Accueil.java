/*
 * Adapts two fragment pages for a pager: position 0 builds a new CSSNews, position 1 a new
 * SociosNews, and each page's title is the titles entry at the same index.
 */
package com.dalreza.csslive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Accueil extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;


    private String[] titles = new String[]{"CSS News", "Socios CSS News"};


    public Accueil(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 fall through and return null.
        Fragment fragment = null;
        switch (position) {

            case 0:
                fragment = new CSSNews();
                break;

            case 1:
                fragment = new SociosNews();
                break;

        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {


        // Titles order must match the switch cases in getItem.
        return titles[position];
    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
