/*
 * Pager adapter for three tabs. getItem builds a new fragment for each index, and getPageTitle
 * reads the title at the same index, so both must stay in the same order. Index 0 is the profile
 * page, 1 is payment details and 2 is benefits.
 */
package com.dalreza.csslive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

public class EspacePriveeFragment extends FragmentPagerAdapter 
{
	
	final int PAGE_COUNT = 3; 
	private String tabTitles[] = new String[] {"Paramètres", "Détails de payement", "Mes avantages" };
	 
    public EspacePriveeFragment(FragmentManager fm)
    {
        super(fm);
    }
    
    // Ordre du fragment
    @Override
    public Fragment getItem(int index) 
    {
        SherlockFragment fragment = null;
        // An index outside 0 to 2 returns null; the pager asks only for positions below getCount.
        switch (index)
        {
        case 0:
            fragment = new EspacePriveeConsltation();
            break;
        case 1:
            fragment = new DetailPayement_ESPR();
             break;        
         case 2:
            fragment = new MesAvantagesESPR();
            break;
        }

        return fragment;
    }
 
    //Titre du fragment
    @Override
    public CharSequence getPageTitle(int position) 
    {
     return tabTitles[position];
    }
 
    //Nombre de fragment
    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }
}
