package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.lang.reflect.Field;

/**
 * Videos pager: the two channels' latest videos, tabs "CSS" and "Socios CSS".
 */
public class Menu_Youtube extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_youtube, container, false);
		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerYoutube);
		mViewPager.setAdapter(adapter());
		return rootView;
	}

	// The pager's adapter; Menu_youtubeSocios gives the Socios channel's.
	FragmentPagerAdapter adapter() {
		return new youtube(getChildFragmentManager());
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// The drawer shows this same instance again: it must build a new child manager then.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
