/*
 * Builds one row per live match event from parallel arrays that share the list position as index.
 * Each call inflates a fresh row, so no state carries over from an earlier row. Widths scale with
 * the screen width. The team logo goes through ImageLoader's memory cache, file cache and
 * background download, while the event icon comes from bundled drawables. An empty player text or
 * an empty note hides its view. Every per-event array must be at least as long as time, whose
 * length sets the row count.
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
 * Une ligne par evenement du match : minute, logo de l'equipe (Equipes[0] = CSS quand
 * fav_equipes vaut "1", sinon Equipes[1]), icone de l'evenement (img_event : but, cj, cr, cjr,
 * chj, comment ; les autres codes sont des coups de sifflet), joueur ou entree/sortie, note.
 */
public class ListViewAdapterLive extends BaseAdapter {

	Context context;
	/**
	 * Per-event arrays are indexed by list position; Equipes instead holds the two team logo URLs
	 * shared by every row.
	 */
	String[] time, favEquipes, joueurEvent, imgEvent, Equipes, joueurIn, joueurOut, note;
	int mScreenWidth;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public ListViewAdapterLive(Context context, String[] time, String[] favEquipes, String[] joueurEvent,
			String[] imgEvent, String[] Equipes, String[] joueurIn, String[] joueurOut, String[] note,
			int mScreenWidth) {
		this.context = context;
		this.time = time;
		this.favEquipes = favEquipes;
		this.joueurEvent = joueurEvent;
		this.imgEvent = imgEvent;
		this.Equipes = Equipes;
		this.joueurIn = joueurIn;
		this.joueurOut = joueurOut;
		this.note = note;
		this.mScreenWidth = mScreenWidth;
		// One loader per adapter, so its memory cache lasts as long as the adapter, while
		// downloads run on ImageLoader's static pool of five threads.
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		// The row count comes from time alone, and getView reads every other per-event array at
		// the same index, so a shorter array throws ArrayIndexOutOfBoundsException.
		return time.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, which is why the GONE calls
		// below need no branch that makes views visible again.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item_live, parent, false);
		// Even positions get the lighter grey, odd positions the darker one.
		itemView.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#f0f0f0") : Color.parseColor("#e7e7e7"));

		TextView timeLive = (TextView) itemView.findViewById(R.id.timeLive);
		ImageView equipeLive = (ImageView) itemView.findViewById(R.id.equipeLive);
		ImageView eventLive = (ImageView) itemView.findViewById(R.id.eventLive);
		TextView joueurLive = (TextView) itemView.findViewById(R.id.joueurLive);
		TextView noteLive = (TextView) itemView.findViewById(R.id.noteLive);

		// 720 px : minute sur 90, logo et icone de 60
		timeLive.getLayoutParams().width = mScreenWidth / 8;
		// The chained assignment gives the height the same value as the width, so the logo and
		// icon are square.
		equipeLive.getLayoutParams().width = equipeLive.getLayoutParams().height = mScreenWidth / 12;
		eventLive.getLayoutParams().width = eventLive.getLayoutParams().height = mScreenWidth / 12;

		timeLive.setText(time[position] + "'");
		// Only the exact string "1" selects Equipes[0]; any other value selects Equipes[1]. The
		// view shows ic_vide until the download finishes.
		imageLoader.DisplayImage(favEquipes[position].equals("1") ? Equipes[0] : Equipes[1], equipeLive);

		// The comparisons are exact and case-sensitive, so "But" would get the whistle icon.
		String event = imgEvent[position];
		if (event.equals("but")) {
			eventLive.setImageResource(R.drawable.ic_event_but);
		} else if (event.equals("cj")) {
			eventLive.setImageResource(R.drawable.ic_event_jaune);
		} else if (event.equals("cr")) {
			eventLive.setImageResource(R.drawable.ic_event_rouge);
		} else if (event.equals("cjr")) {
			eventLive.setImageResource(R.drawable.ic_event_rouge_jaune);
		} else if (event.equals("chj")) {
			eventLive.setImageResource(R.drawable.ic_event_changement);
		} else if (event.equals("comment")) {
			eventLive.setImageResource(R.drawable.ic_event_note);
		} else {
			eventLive.setImageResource(R.drawable.ic_event_sifflet);
		}

		// A substitution shows two lines built from joueurIn and joueurOut; every other event
		// shows joueurEvent as is.
		if (event.equals("chj")) {
			joueurLive.setText("Entrée : " + joueurIn[position] + "\nSortie : " + joueurOut[position]);
		} else {
			joueurLive.setText(joueurEvent[position]);
		}
		// This tests the text actually set, so an empty joueurEvent hides the view, while a
		// substitution always carries its labels and stays visible.
		if (joueurLive.getText().length() == 0) {
			joueurLive.setVisibility(View.GONE);
		}
		// An empty note hides the note view; a null note would throw NullPointerException on
		// equals.
		if (note[position].equals("")) {
			noteLive.setVisibility(View.GONE);
		} else {
			noteLive.setText(note[position]);
		}
		return itemView;
	}
}
