package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * "Socios CSS": pager with the three tabs of the Socios adapter.
 */
public class Menu_Socios extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_pager, container, false);
		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerMenu);
		// The tabs are nested fragments, so they go through the child manager.
		mViewPager.setAdapter(new Socios(getChildFragmentManager()));
		return rootView;
	}
}
