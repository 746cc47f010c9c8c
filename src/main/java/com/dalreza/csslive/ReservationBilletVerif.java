/*
 * Decides which ticket screen replaces this fragment in content_frame. Once the type is set to
 * "RB" and the local user and link data are bound, one background request looks for open sales.
 * Only when a sale is open and the user hash is non-empty does a second request look for the
 * user's existing booking. Each outcome puts one fragment on screen through afficher.
 */
package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Drawer Réservation > "Billets": EscortKidsVerif's checks for matchType "RB". Non-members see
 * espaceprivee_sansconnexion; an unreadable reply shows the error; no open sale leads to
 * VideEscortKids; an open sale leads to ReservationBillet, or to ReservationBilletFelicitations
 * when the user already holds a ticket.
 */
public class ReservationBilletVerif extends EscortKidsVerif {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the requests start, because they read it to ask for ticket sales.
		TypeResevation = "RB";
		db = new DBAdapter(getActivity());
		db.open();
		DataBind();
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		// AppSocios "1" gets the signed-out layout, and no request is made.
		if (AppSocios != null && AppSocios.equals("1")) {
			return inflater.inflate(R.layout.espaceprivee_sansconnexion, container, false);
		}
		new BackgroundAsyncTask_RB() {
			@Override
			protected void onPostExecute(ArrayList<String> param) {
				// The fragment may have been removed while the request ran; in that case
				// getActivity() inside afficher would give null.
				if (!isAdded()) {
					return;
				}
				matchDescMobTab = matchDescMob.toArray(new String[matchDescMob.size()]);
				idReservationTab = idReservation.toArray(new String[idReservation.size()]);
				if (!connectez) {
					afficherErreur();
				} else if (idReservationTab.length == 0) {
					afficher(new VideEscortKids());
				} else if (utilisateurIdUtilMd5.equals("")) {
					afficher(new ReservationBillet());
				} else {
					new BackgroundAsyncTask_RB_verif() {
						@Override
						protected void onPostExecute(ArrayList<String> param) {
							if (!isAdded()) {
								return;
							}
							idReservationSociosTab = idReservationSocios.toArray(new String[idReservationSocios.size()]);
							if (!connectez) {
								afficherErreur();
							} else if (idReservationSociosTab.length > 0) {
								// The first entry of each list describes the existing booking; the
								// match text comes from the first open sale.
								afficher(new ReservationBilletFelicitations(idReservationSociosTab[0], lieuRecuperation.get(0),
										matchDescMobTab[0], categorieBillet.get(0), remiseBillet.get(0)));
							} else {
								afficher(new ReservationBillet());
							}
						}
					}.execute();
				}
			}
		}.execute();
		// There is no view of its own, because a screen replaces this fragment once the requests
		// finish.
		return null;
	}

	private void afficher(Fragment fragment) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		// Kept on the back stack, so back returns to this fragment, which rebuilds its view and
		// runs the checks again.
		ft.addToBackStack(null);
		ft.commit();
	}
}
