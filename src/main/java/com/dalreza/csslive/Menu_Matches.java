package com.dalreza.csslive;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Ecran "Matchs" : onglets liste des rencontres et classement.
 */
public class Menu_Matches extends SherlockFragment {

	/**
	 * The adapter reads this array for both the page count and the tab labels.
	 */
	private String[] titles = new String[]{"Rencontres", "Classement"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.menu_matchs, container, false);
		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerMatchs);

		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Position 0 is the fixtures page; every other position, including any page added
				// by a third title, gets Classement.
				if (position == 0)
					return new rencontres();
				return new Classement();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				return titles.length;
			}
		});

		PagerTabStrip pagerTabStrip = (PagerTabStrip) rootView.findViewById(R.id.pagerTabStripMatchs);
		// With both the underline and the indicator hidden, the strip shows only the titles.
		pagerTabStrip.setDrawFullUnderline(false);
		pagerTabStrip.setTabIndicatorColor(Color.TRANSPARENT);

		return rootView;
	}
}
