/*
 * Supplies a view pager with two pages, built anew on each getItem call: position 0 gives a
 * TwtCSSView and position 1 a TwtSociosView. Each page's title is the titles entry at the same
 * position, so PAGE_COUNT and the array must stay the same length.
 */
package com.dalreza.csslive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

public class SociolMediatwt extends FragmentPagerAdapter {
	  final int PAGE_COUNT = 2;
	 
	    private String[] titles = new String[] { "CSS", "Socios CSS"};
	 
	    
	    
	    
	    public SociolMediatwt(FragmentManager fm) {
	        super(fm);
	    }
	    
	   
	 
	    @Override
	    public Fragment getItem(int position) {
	    	SherlockFragment SocioView = null;
	    	
	        // Any position other than 0 or 1 matches no case and returns null.
	        switch (position) {
	            case 0:
	            	SocioView = new TwtCSSView();
	                break;
	            case 1:
	            	SocioView = new TwtSociosView();
	            
	            break;
	        }
	        return SocioView;
	    }
	 
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return titles[position];
	    }
	    
	    @Override
	    public int getCount() {
	        return PAGE_COUNT;
	    }
	}
