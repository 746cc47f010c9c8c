package com.dalreza.csslive;

import android.support.v4.app.FragmentPagerAdapter;

/**
 * Videos pager: the Socios' latest videos, one tab "Socios".
 */
public class Menu_youtubeSocios extends Menu_Youtube {

	@Override
	FragmentPagerAdapter adapter() {
		return new youtube_Socios(getChildFragmentManager());
	}
}
