/*
 * Lists the fixtures from parallel arrays indexed by position, with one freshly inflated, striped
 * row per call. Both team logos load through one ImageLoader using the URLs exactly as given.
 * Score and logo sizes are fractions of the screen width. etat decides what the score and status
 * views show: a live score in red, a final score, or the kick-off time with a placeholder score.
 */
package com.dalreza.csslive;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Une ligne par rencontre : date, logos et abreviations des equipes, score ou heure, etat
 * ("0" a venir, "1" en direct, "2" termine).
 */
public class ListViewRencontres extends BaseAdapter {

	Context context;
	/**
	 * All these arrays are read at the same position, and nomEquipe1's length sets the row count.
	 */
	String[] nomEquipe1, nomEquipe2, heure, score1, score2, logo1, logo2, date, etat;
	int mScreenWidth;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public ListViewRencontres(Context context, String[] nomEquipe1, String[] nomEquipe2, String[] heure,
			String[] score1, String[] score2, String[] logo1, String[] logo2, String[] date,
			int mScreenWidth, String[] etat) {
		this.context = context;
		this.nomEquipe1 = nomEquipe1;
		this.nomEquipe2 = nomEquipe2;
		this.heure = heure;
		this.score1 = score1;
		this.score2 = score2;
		this.logo1 = logo1;
		this.logo2 = logo2;
		this.date = date;
		this.mScreenWidth = mScreenWidth;
		this.etat = etat;
		// One loader serves both logos of every row, so a logo already decoded for one row comes
		// from memory for the next.
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return nomEquipe1.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item_rencontre, parent, false);
		itemView.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#f0f0f0") : Color.parseColor("#e7e7e7"));

		TextView dateRencontre = (TextView) itemView.findViewById(R.id.dateRencontre);
		TextView nomRencontre1 = (TextView) itemView.findViewById(R.id.nomRencontre1);
		TextView nomRencontre2 = (TextView) itemView.findViewById(R.id.nomRencontre2);
		TextView scoreRencontre = (TextView) itemView.findViewById(R.id.scoreRencontre);
		TextView etatRencontre = (TextView) itemView.findViewById(R.id.etatRencontre);
		ImageView logoRencontre1 = (ImageView) itemView.findViewById(R.id.logoRencontre1);
		ImageView logoRencontre2 = (ImageView) itemView.findViewById(R.id.logoRencontre2);

		// Largeurs proportionnelles a l'ecran : 720 px donne un score de 180 et des logos de 80
		scoreRencontre.getLayoutParams().width = mScreenWidth / 4;
		// The chained assignment sets the height equal to the width, so each logo is square.
		logoRencontre1.getLayoutParams().width = logoRencontre1.getLayoutParams().height = mScreenWidth / 9;
		logoRencontre2.getLayoutParams().width = logoRencontre2.getLayoutParams().height = mScreenWidth / 9;

		dateRencontre.setText(date[position]);
		nomRencontre1.setText(nomEquipe1[position]);
		nomRencontre2.setText(nomEquipe2[position]);
		// Each view is tagged with its URL, and DisplayImage only fills a view whose tag still
		// matches when the download ends.
		imageLoader.DisplayImage(logo1[position], logoRencontre1);
		imageLoader.DisplayImage(logo2[position], logoRencontre2);

		// Only "1" and "2" show a score; any other value, such as "0", shows the kick-off time and
		// ". - .".
		if (etat[position].equals("1")) {
			etatRencontre.setText("Live");
			etatRencontre.setTextColor(Color.parseColor("#ff0000"));
			// For example, score1 "2" and score2 "1" show "2 - 1".
			scoreRencontre.setText(score1[position] + " - " + score2[position]);
		} else if (etat[position].equals("2")) {
			// No colour is set here, but since rows are never reused, the red of a live row cannot
			// carry over.
			etatRencontre.setText("Terminé");
			scoreRencontre.setText(score1[position] + " - " + score2[position]);
		} else {
			etatRencontre.setText(heure[position]);
			scoreRencontre.setText(". - .");
		}
		return itemView;
	}
}
