/*
 * Hosts the private space in a pager whose pages come from EspacePriveeFragment. It uses the child
 * fragment manager because those pages are fragments nested inside this one.
 */
package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Private space of a signed-in user: pager with the three tabs of EspacePriveeFragment.
 */
public class Menu_EspacePrivee extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_pager, container, false);
		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerMenu);
		mViewPager.setAdapter(new EspacePriveeFragment(getChildFragmentManager()));
		return rootView;
	}
}
