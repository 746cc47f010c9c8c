/*
 * Supplies the three tab pages shown for one match: detail, composition and match sheet. getItem
 * builds a new fragment for a position and gives it a Bundle with the same seven strings under
 * fixed keys: match id, the two names, the two images, the date and the time. The seven-argument
 * constructor stores that match data. The constructor that takes only a FragmentManager leaves the
 * match data null and instead sets mFragmentManager and mFragmentTags, which the other constructor
 * leaves unset.
 */
package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class DetailMatchs extends FragmentPagerAdapter {
	
	 /**
	  * The order of the titles must match the case order in getItem, and its length must equal
	  * PAGE_COUNT.
	  */
	 private String[] titles = new String[]{"Détail", "Composition", "Feuille de Match"};
	    private FragmentManager mFragmentManager;
	    private Map<Integer,String> mFragmentTags;
	    final int PAGE_COUNT = 3;
	    
	    String IdMatch,Nom1,Nom2,image1,image2,date,heure;
	
	    public DetailMatchs(String Id_Match,String Nom1_Match,String Nom2_Match,String image1_Match,String image2_Match,String date_Match,String heure_Mtach, FragmentManager fm) {
			super(fm);
			IdMatch=Id_Match;
			Nom1=Nom1_Match;
			Nom2=Nom2_Match;
			image1=image1_Match;
			image2=image2_Match;
			date=date_Match;
			heure=heure_Mtach;
			
		}
		

		/**
		 * When this constructor is used, every string put into the page bundles is null.
		 */
		public DetailMatchs(FragmentManager fm) {
			super(fm);
			this.mFragmentManager = fm;
	        mFragmentTags = new HashMap<Integer,String>();
		}

		@Override
		public Fragment getItem(int position) {
	        // FragmentPagerAdapter calls this only when it holds no fragment for the position.
	        // After that the FragmentManager keeps the fragment, so changing the match fields
	        // later does not reach pages already created.
	        Fragment fragment = null;
	        
	        // A position outside 0 to 2 returns null; the pager asks only for positions below
	        // getCount().
	        switch (position){
	            case 0:
	            	 DetailMatchLive fragmenttab1 = new DetailMatchLive();
	            	 fragment=fragmenttab1;
	            	 Bundle args1 = new Bundle();
	            	 // The seven key strings are identical in all three cases, so a key rename
	            	 // must be made in each case.
	            	 args1.putString("IdMatch", IdMatch);
	     	        args1.putString("Nom1", Nom1);
	     	       args1.putString("Nom2", Nom2);
	     	      args1.putString("image1", image1);
	     	     args1.putString("image2", image2);
	     	    args1.putString("date", date);
	     	   args1.putString("heure", heure);
	     	        fragmenttab1.setArguments(args1);
	                break;
	                
	            case 1: 
	            	 CompositionMatch fragmenttab2 = new CompositionMatch();
	            	 Bundle args2 = new Bundle();
	            	 args2.putString("IdMatch", IdMatch);
	     	        args2.putString("Nom1", Nom1);
	     	       args2.putString("Nom2", Nom2);
	     	      args2.putString("image1", image1);
	     	     args2.putString("image2", image2);
	     	    args2.putString("date", date);
	     	   args2.putString("heure", heure);
					fragmenttab2.setArguments(args2);
	            	 fragment=fragmenttab2;
	                break;
	                
	            case 2: 
	            	 feuilleMatch fragmenttab3 = new feuilleMatch();
	            	 Bundle args3 = new Bundle();
	            	 args3.putString("IdMatch", IdMatch);
	     	        args3.putString("Nom1", Nom1);
	     	       args3.putString("Nom2", Nom2);
	     	      args3.putString("image1", image1);
	     	     args3.putString("image2", image2);
	     	    args3.putString("date", date);
	     	   args3.putString("heure", heure);
					fragmenttab3.setArguments(args3);
	            	 fragment=fragmenttab3;
	                break;
      
	        }
	        return fragment;
		}

	    @Override
	    public CharSequence getPageTitle(int position) {
	        // Generate title based on item position
	        return titles[position];
	    }

	    @Override
	    public int getCount() {
	        // This fixed value of 3 must stay equal to titles.length and to the number of cases in
	        // getItem.
	        return PAGE_COUNT;
	    }

}
