package com.dalreza.csslive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Ticket confirmation: the EscortKidsFelicitaions screen for the "RB" reservation, showing the
 * booked category, the Socios discount and where to collect the ticket.
 */
public class ReservationBilletFelicitations extends EscortKidsFelicitaions {

	ReservationBilletFelicitations(String Idres, String lieuRecuperation, String matchLieuDesc, String categorieBillet,
			String remiseBillet) {
		super(Idres, lieuRecuperation, matchLieuDesc, categorieBillet, remiseBillet);
	}

	public ReservationBilletFelicitations() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) rootView.findViewById(R.id.Felicitations1))
				.setText("Félicitations ! Votre réservation de billet est enregistrée avec succès. " + matchLieuDescSocios);
		((TextView) rootView.findViewById(R.id.RecuperationTxt)).setText("Catégorie : " + categorieBilletSocios
				+ "\nRemise Socios : " + remiseBilletSocios + "\nRetrait du billet : " + lieuRecuperationSocios);
		return rootView;
	}

	/** The match shown is the open ticket sale's, not the Escort Kids one. */
	@Override
	public ArrayList<String>[] getServerData_RB() {
		TypeResevation = "RB";
		return super.getServerData_RB();
	}
}
