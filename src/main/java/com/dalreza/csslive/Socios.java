/*
 * Supplies a view pager with three pages, built anew on each getItem call: position 0 gives a
 * SociosInfo, 1 a SociosAvantage and 2 a Realisation. Each page's title comes from the titles
 * array at the same position.
 */
package com.dalreza.csslive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

public class Socios extends FragmentPagerAdapter {
	final int PAGE_COUNT = 3;
	 
    /**
     * The order must match getItem's cases, and the array needs at least PAGE_COUNT entries, since
     * getPageTitle indexes it directly.
     */
    private String[] titles = new String[] { "Rejoindre les SOCIOS ", "Avantages", "Réalisations"};
	
    public Socios(FragmentManager fm) {
        super(fm);
    }
	
	 @Override
	    public Fragment getItem(int position) {
	    	SherlockFragment perso = null;
	    	
	        switch (position) {
	            case 0:
	            	perso = new SociosInfo();
	                break;
	            case 1:
	            	perso = new SociosAvantage();
	            	
	            break;
	            
	            case 2:
	            	perso = new Realisation();
	            	
	            break;
	        }
	        return perso;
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
