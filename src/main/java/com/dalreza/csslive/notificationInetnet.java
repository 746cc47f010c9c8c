package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Opened by a tap on a notification. TypeArticle "css" or "socios" shows that article; an empty
 * TypeArticle shows the detail of match IdMatch.
 */
public class notificationInetnet extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_inetnet);

		Bundle extras = getIntent().getExtras();
		String idArticle = extras.getString("idArticle");
		String TypeArticle = extras.getString("TypeArticle");
		Fragment fragment;

		if (TypeArticle.equals("css")) {
			fragment = new SingleItemViewCss(idArticle);
		} else if (TypeArticle.equals("socios")) {
			fragment = new SingleItemView(idArticle);
		} else {
			// The date arrives as "yyyy-MM-dd HH:mm:ss" (or with dots): the day and "HH:mm" go apart
			String[] splited = extras.getString("date").replace(".", "-").split(" ");
			String heure = "";
			if (splited.length > 1) {
				heure = splited[1].substring(0, splited[1].length()-3);
			}
			fragment = new Menu_DetailMatch(extras.getString("IdMatch"), extras.getString("Nom1"), extras.getString("Nom2"),
					extras.getString("image1"), extras.getString("image2"), splited[0], heure);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
	}
}
