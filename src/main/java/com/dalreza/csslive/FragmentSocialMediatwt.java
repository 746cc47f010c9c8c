/*
 * Inflates the Twitter layout and gives its ViewPager a SociolMediatwt adapter built on the child
 * fragment manager.
 */
package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Twitter screen: a pager over SociolMediatwt, tabs "CSS" and "Socios CSS".
 */
public class FragmentSocialMediatwt extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.social_media_twt, container, false);
		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerTwt);
		// The child fragment manager makes the pages nested fragments of this one, so they are
		// removed along with it.
		mViewPager.setAdapter(new SociolMediatwt(getChildFragmentManager()));
		return rootView;
	}
}
