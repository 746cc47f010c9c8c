/*
 * Loads one column from the first row of the local info table into the Twitter WebView through
 * FragmentSocialMediaFb.AfficherPage. A subclass picks another column by changing colonne before
 * the view is built.
 */
package com.dalreza.csslive;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Shows the club's Twitter page, column 4 of the info table (TwtSociosView reads column 5).
 */
public class TwtCSSView extends SherlockFragment {
	ApplicationInfo_DB db_Info;
	/**
	 * TwtSociosView's constructor changes this to 5.
	 */
	int colonne = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.twt_view, container, false);

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		// With no row in the table, the WebView is left empty.
		if (c.moveToFirst()) {
			FragmentSocialMediaFb.AfficherPage((WebView) view.findViewById(R.id.webViewTwt), c.getString(colonne));
		}
		return view;
	}
}
