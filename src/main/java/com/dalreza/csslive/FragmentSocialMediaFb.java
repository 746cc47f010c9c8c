package com.dalreza.csslive;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Shows the club's Facebook page and the Socios' one, whose addresses are columns 2 and 3 of the
 * info table.
 */
public class FragmentSocialMediaFb extends SherlockFragment {
	ApplicationInfo_DB db_Info;
	String fb_cssTab,fb_sociosTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.social_media_fb, container, false);

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		AfficherPage((WebView) view.findViewById(R.id.webViewFbCSS), fb_cssTab);
		AfficherPage((WebView) view.findViewById(R.id.webViewFbSocios), fb_sociosTab);

		return view;
	}

	/**
	 * Loads the page in the WebView; the links followed stay in it.
	 */
	public static void AfficherPage(WebView webView, String lien) 
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(lien);
	}

	public void DataBindParametresLien() 
	{
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			fb_cssTab = c.getString(2);
			fb_sociosTab = c.getString(3);
		}
	}
}
