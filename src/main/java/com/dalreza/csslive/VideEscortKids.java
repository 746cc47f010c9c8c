package com.dalreza.csslive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Shown by EscortKidsVerif (and ReservationBilletVerif) when no reservation of the type is open.
 */
public class VideEscortKids extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vide_reservation, container, false);
	}
}
