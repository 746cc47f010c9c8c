/*
 * Supplies a two-page view pager. Page 0 is a new SplashActivity and page 1 a new
 * Youtube_Socios_SplashActivity, each titled from tabTitles at the same index.
 */
package com.dalreza.csslive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class youtube extends FragmentPagerAdapter{
	 
	    /**
	     * getCount reports this value, so only positions 0 and 1 are requested; getItem returns
	     * null for any other index.
	     */
	    final int PAGE_COUNT = 2;
	    private String tabTitles[] = new String[] { "CSS", "Socios CSS"};
	 
	    public youtube(FragmentManager fm) {
	        super(fm);
	    }
	 
	    @Override
	    public Fragment getItem(int position) {
	        switch (position) {
	        	
	        case 0:
	            return new SplashActivity();
	             
	     
	        case 1:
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
