package com.dalreza.csslive;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per advantage text; a row is a sixth of the screen width high, as the caller sizes the
 * list.
 */
public class ListViewAvantageSocios extends BaseAdapter {

	Context context;
	String[] avantages;
	int mScreenWidth;
	LayoutInflater inflater;

	public ListViewAvantageSocios(Context context, String[] avantages, int mScreenWidth) {
		this.context = context;
		this.avantages = avantages;
		this.mScreenWidth = mScreenWidth;
	}

	@Override
	public int getCount() {
		return avantages.length;
	}

	@Override
	public Object getItem(int position) {
		return avantages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView itemView = (TextView) inflater.inflate(R.layout.listview_avantage, parent, false);
		itemView.setHeight(mScreenWidth / 6);
		// Alternating stripes, as in ListViewAdapter.
		itemView.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#e5e3e3" : "#dbdbdb"));
		itemView.setText(avantages[position]);
		return itemView;
	}
}
