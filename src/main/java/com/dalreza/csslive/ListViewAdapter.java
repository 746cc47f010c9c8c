package com.dalreza.csslive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	
	
	String[] rank;
	String[] country;
	String[] population;
	String[] source;
	int[] flag;
	LayoutInflater inflater;

	/**
	 * The arrays are parallel and indexed by list position.
	 */
	public ListViewAdapter(Context context, String[] rank, String[] country,
			String[] population, String[] source, int[] flag) {
		this.context = context;
		this.rank = rank;
		this.country = country;
		this.population = population;
		this.source = source;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// The row count comes from rank, so country, population, source and flag must each be at
		// least as long.
		return rank.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Declare Variables
		TextView txtrank;
		TextView txtcountry;
		TextView txtpopulation;
		TextView txtsource;
		ImageView imgflag;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call, and convertView is not reused.
		View itemView = inflater.inflate(R.layout.listview_item, parent, false);

		// Even positions get the lighter grey and odd positions the darker one, giving alternating
		// row stripes.
		if (position % 2 == 0) 
		{
			itemView.setBackgroundColor(Color.parseColor("#e5e3e3"));
		}
		else
		{
			itemView.setBackgroundColor(Color.parseColor("#dbdbdb"));
		}
		
		Paint mPaint= new Paint(); 
		mPaint.setColor(Color.WHITE);
		
		// Locate the TextViews in listview_item.xml
		txtrank = (TextView) itemView.findViewById(R.id.rank);
		txtrank.setTypeface(null, Typeface.BOLD);
		
        txtcountry = (TextView) itemView.findViewById(R.id.country);
		txtpopulation = (TextView) itemView.findViewById(R.id.population);
		txtsource = (TextView) itemView.findViewById(R.id.source);
		
		//Locate the ImageView in listview_item.xml
		imgflag = (ImageView) itemView.findViewById(R.id.flag);

		// Capture position and set results to the TextViews
		txtpopulation.setText(population[position]);
		txtcountry.setText(country[position]);
		txtrank.setText(rank[position]);
		txtsource.setText(source[position]);
		
		// Capture position and set results to the ImageView
		imgflag.setImageResource(flag[position]);
		
		return itemView;
	}
}
