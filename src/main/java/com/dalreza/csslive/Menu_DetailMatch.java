/*
 * Shows one match's detail as a tabbed pager. The constructor keeps the match values in fields,
 * and onCreateView passes them unchanged to DetailMatchs, which supplies the pages.
 */
package com.dalreza.csslive;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Detail d'un match : onglets "Détail", "Composition" et "Feuille de Match" (DetailMatchs).
 */
public class Menu_DetailMatch extends SherlockFragment {

	String IdMatch, Nom1, Nom2, image1, image2, date, heure;

	public Menu_DetailMatch(String IdMatch, String Nom1, String Nom2, String image1, String image2, String date, String heure) {
		this.IdMatch = IdMatch;
		this.Nom1 = Nom1;
		this.Nom2 = Nom2;
		this.image1 = image1;
		this.image2 = image2;
		this.date = date;
		this.heure = heure;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.menu_matchs, container, false);
		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerMatchs);
		// The pages are fragments nested inside this one, so they are managed by the child
		// fragment manager.
		mViewPager.setAdapter(new DetailMatchs(IdMatch, Nom1, Nom2, image1, image2, date, heure, getChildFragmentManager()));

		PagerTabStrip pagerTabStrip = (PagerTabStrip) rootView.findViewById(R.id.pagerTabStripMatchs);
		// With both the underline and the indicator hidden, the strip shows only the tab titles.
		pagerTabStrip.setDrawFullUnderline(false);
		pagerTabStrip.setTabIndicatorColor(Color.TRANSPARENT);

		return rootView;
	}
}
