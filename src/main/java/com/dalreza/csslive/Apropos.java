/*
 * Inflates the about layout and fills its version label with this app's own versionName, read from
 * the package manager.
 */
package com.dalreza.csslive;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * "A propos": the application's name, version and purpose.
 */
public class Apropos extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.apropos, container, false);
		TextView version = (TextView) rootView.findViewById(R.id.AproposVersion);
		try {
			version.setText("Version " + getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup throws NameNotFoundException, the label is hidden entirely, so
			// a bare "Version" prefix is never shown.
			version.setVisibility(View.GONE);
		}
		return rootView;
	}
}
