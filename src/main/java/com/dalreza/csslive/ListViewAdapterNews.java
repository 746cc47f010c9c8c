/*
 * Fills news rows from three parallel arrays. When the adapter's own memory cache lacks an image,
 * a LoadImage AsyncTask downloads it straight from its URL, with no file cache in between. Each
 * getView inflates a fresh row and shows ic_vide until the task, back on the UI thread, stores the
 * bitmap in the cache and sets it on the ImageView it was given.
 */
package com.dalreza.csslive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;

/**
 * News rows of CSSNews and SociosNews: date, title and the image downloaded from its URL. The arrays
 * are parallel and indexed by list position.
 */
public class ListViewAdapterNews extends BaseAdapter {

	Context context;
	String[] dateModificationContArt;
	String[] frTitreContArt;
	String[] imageUrls;
	int mScreenWidth;
	LayoutInflater inflater;
	/**
	 * The cache is owned by this adapter, so a newly built adapter starts empty and downloads
	 * again.
	 */
	MemoryCache memoryCache = new MemoryCache();

	public ListViewAdapterNews(Context context, String[] dateModificationContArt, String[] frTitreContArt,
			String[] imageUrls, int mScreenWidth, int nombre, String cout) {
		this.context = context;
		this.dateModificationContArt = dateModificationContArt;
		this.frTitreContArt = frTitreContArt;
		this.imageUrls = imageUrls;
		this.mScreenWidth = mScreenWidth;
	}

	public int getCount() {
		// The row count comes from the titles, so the date and image URL arrays must be at least
		// as long.
		return frTitreContArt.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item_news, parent, false);

		TextView txtDate = (TextView) itemView.findViewById(R.id.dateNews);
		TextView txtTitre = (TextView) itemView.findViewById(R.id.titreNews);
		ImageView imgNews = (ImageView) itemView.findViewById(R.id.imageNews);

		txtDate.setText(dateModificationContArt[position]);
		// The Actualite table stores titles with their single quotes doubled.
		txtTitre.setText(frTitreContArt[position].replace("''", "'"));

		// Same ratio as the image the server is asked for: width / 2.4.
		imgNews.getLayoutParams().height = (int) (mScreenWidth / 2.4);
		Bitmap bitmap = memoryCache.get(imageUrls[position]);
		if (bitmap != null) {
			imgNews.setImageBitmap(bitmap);
		} else {
			imgNews.setImageResource(R.drawable.ic_vide);
			// On a cache miss, the task keeps a reference to this row's ImageView and fills it
			// when the download ends.
			new LoadImage(imgNews).execute(imageUrls[position]);
		}
		return itemView;
	}

	private class LoadImage extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		String url;

		LoadImage(ImageView imageView) {
			this.imageView = imageView;
		}

		protected Bitmap doInBackground(String... args) {
			// The URL is kept on the task so that onPostExecute can key the cache by it.
			url = args[0];
			Bitmap bitmap = null;
			try {
				// The URL's stream is decoded directly; any exception (bad URL, network or I/O) is
				// printed and leaves the result null.
				bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap image) {
			// A null result is neither cached nor shown, so the placeholder stays and a later
			// getView for that row tries again.
			if (image != null) {
				memoryCache.put(url, image);
				imageView.setImageBitmap(image);
			}
		}
	}
}
