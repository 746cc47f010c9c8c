/*
 * Displays the league table as one row per team, built from parallel arrays, with the rank derived
 * from the position. The constructor opens ApplicationInfo_DB and reads the server base URL before
 * any row exists. Each row's logo URL is built from that base, the team's logo value and dossier.
 * Padding, row height and column widths are fractions of the screen width, and every call inflates
 * a new striped row.
 */
package com.dalreza.csslive;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Une ligne par equipe, dans l'ordre du classement : rang, logo, nom, J, D, Pts.
 */
public class ListViewClassement extends BaseAdapter {

	Context context;
	String[] nomEquipe, matchJoue, diff, points, logo;
	int mScreenWidth;
	/**
	 * LienWebS is read from column 1 of the first info row; dossier is appended after an "x" in
	 * every logo file name.
	 */
	String dossier, LienWebS;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	ApplicationInfo_DB db;

	public ListViewClassement(Context context, String[] nomEquipe, String[] matchJoue, String[] diff,
			String[] points, int mScreenWidth, String[] logo, String dossier) {
		// The database is opened and read before the fields are assigned, because
		// DataBindParametresLien only needs db.
		db = new ApplicationInfo_DB(context);
		db.open();
		// This must run before any getView call, because it sets the LienWebS that the logo URLs
		// start with.
		DataBindParametresLien();

		this.context = context;
		this.nomEquipe = nomEquipe;
		this.matchJoue = matchJoue;
		this.diff = diff;
		this.points = points;
		this.mScreenWidth = mScreenWidth;
		this.logo = logo;
		this.dossier = dossier;
		imageLoader = new ImageLoader(context);
	}

	public void DataBindParametresLien() {
		Cursor c = db.recupererLaListeInfoCSSLIVE();
		// With an empty cursor, LienWebS stays null, and string concatenation then makes every
		// logo URL begin with "null".
		if (c.moveToFirst()) {
			LienWebS = c.getString(1);
		}
	}

	public int getCount() {
		// The row count comes from nomEquipe; the other arrays must be at least as long.
		return nomEquipe.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item_classement, parent, false);
		// Even positions get the lighter grey, odd positions the darker one.
		itemView.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#f0f0f0") : Color.parseColor("#e7e7e7"));

		// Memes marges et largeurs de colonnes que l'entete du classement
		LinearLayout layoutItemClassement = (LinearLayout) itemView.findViewById(R.id.layoutItemClassement);
		// With a 720 px screen, integer division gives a left padding of 36, a right padding of 40
		// and a row height of 80.
		layoutItemClassement.setPadding(mScreenWidth / 20, 0, mScreenWidth / 18, 0);
		layoutItemClassement.getLayoutParams().height = mScreenWidth / 9;
		TextView rangClassement = (TextView) itemView.findViewById(R.id.rangClassement);
		ImageView logoClassement = (ImageView) itemView.findViewById(R.id.logoClassement);
		TextView nomClassement = (TextView) itemView.findViewById(R.id.nomClassement);
		TextView jClassement = (TextView) itemView.findViewById(R.id.jItemClassement);
		TextView dClassement = (TextView) itemView.findViewById(R.id.dItemClassement);
		TextView ptsClassement = (TextView) itemView.findViewById(R.id.ptsItemClassement);
		// With 720 px, the rank and logo columns are 60 px wide, and J, D and Pts are 80 px each.
		rangClassement.getLayoutParams().width = mScreenWidth / 12;
		logoClassement.getLayoutParams().width = mScreenWidth / 12;
		jClassement.getLayoutParams().width = mScreenWidth / 9;
		dClassement.getLayoutParams().width = mScreenWidth / 9;
		ptsClassement.getLayoutParams().width = mScreenWidth / 9;

		// The rank is position + 1, so the arrays must already be in table order.
		rangClassement.setText(Integer.toString(position + 1));
		nomClassement.setText(nomEquipe[position]);
		jClassement.setText(matchJoue[position]);
		dClassement.setText(diff[position]);
		ptsClassement.setText(points[position]);
		// For example, logo "12" with dossier "60" gives LienWebS followed by
		// "media/image_equipes/12x60.png".
		imageLoader.DisplayImage(LienWebS + "media/image_equipes/" + logo[position] + "x" + dossier + ".png", logoClassement);
		return itemView;
	}
}
