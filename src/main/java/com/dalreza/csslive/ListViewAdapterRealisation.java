package com.dalreza.csslive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Rows of Realisation: cover, title, date and cost. The arrays are parallel, indexed by position;
 * covers load in the background through the memory and file caches.
 */
public class ListViewAdapterRealisation extends BaseAdapter {

	Context context;
	String[] date, titre, image, cout;
	int mScreenWidth, padding;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public ListViewAdapterRealisation(Context context, String[] date, String[] titre, String[] image,
			int mScreenWidth, int padding, String[] cout) {
		this.context = context;
		this.date = date;
		this.titre = titre;
		this.image = image;
		this.mScreenWidth = mScreenWidth;
		this.padding = padding;
		this.cout = cout;
		// The cached file is decoded first and fetched again when it does not decode.
		imageLoader = new ImageLoader(context) {
			@Override
			Bitmap getBitmap(String url) {
				File f = fileCache.getFile(url);
				Bitmap b = BitmapFactory.decodeFile(f.getPath());
				if (b != null)
					return b;
				try {
					telecharger(url, f);
					return BitmapFactory.decodeFile(f.getPath());
				} catch (Throwable ex) {
					ex.printStackTrace();
					if (ex instanceof OutOfMemoryError)
						memoryCache.clear();
					return null;
				}
			}
		};
	}

	@Override
	public int getCount() {
		return titre.length;
	}

	@Override
	public Object getItem(int position) {
		return titre[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item_realisation, parent, false);
		itemView.setPadding(padding, padding, padding, padding);

		ImageView ImageReali = (ImageView) itemView.findViewById(R.id.ImageReali);
		// Same ratio as the size asked of the server: width x width/2.4.
		ImageReali.getLayoutParams().height = (int) (mScreenWidth / 2.4);
		((TextView) itemView.findViewById(R.id.TitreReali)).setText(titre[position]);
		((TextView) itemView.findViewById(R.id.DateReali)).setText(date[position]);
		((TextView) itemView.findViewById(R.id.CoutReali)).setText("Coût : " + cout[position]);
		imageLoader.DisplayImage(image[position], ImageReali);
		return itemView;
	}
}
