/*
 * Supplies a one-page view pager whose single page is a new Youtube_Socios_SplashActivity titled
 * "Socios".
 */
package com.dalreza.csslive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class youtube_Socios extends FragmentPagerAdapter{
	 
	    /**
	     * With this count only position 0 is requested; getItem returns null for other positions,
	     * and getPageTitle would index past tabTitles.
	     */
	    final int PAGE_COUNT = 1;
	    private String tabTitles[] = new String[] { "Socios"};
	    
	    public youtube_Socios(FragmentManager fm) {
	        super(fm);
	    }
	 
	    @Override
	    public Fragment getItem(int position) {
	        switch (position) {
	        	
	        case 0:
	            return new Youtube_Socios_SplashActivity();
	  
	        }
	        return null;
	    }
	    
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return tabTitles[position];
	    }
	 
	    @Override
	    public int getCount() {
	        return PAGE_COUNT;
	    }
	     
	}
