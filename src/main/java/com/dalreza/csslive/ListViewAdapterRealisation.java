package com.dalreza.csslive;

import android.app.Activity;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rows of Realisation: cover, title, date and cost. The arrays are parallel, indexed by position;
 * covers load in the background through the memory and file caches.
 */
public class ListViewAdapterRealisation extends BaseAdapter {

	Context context;
	String[] date, titre, image, cout;
	int mScreenWidth, padding;
	LayoutInflater inflater;
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	ExecutorService executorService = Executors.newFixedThreadPool(5);

	public ListViewAdapterRealisation(Context context, String[] date, String[] titre, String[] image,
			int mScreenWidth, int padding, String[] cout) {
		this.context = context;
		this.date = date;
		this.titre = titre;
		this.image = image;
		this.mScreenWidth = mScreenWidth;
		this.padding = padding;
		this.cout = cout;
		fileCache = new FileCache(context);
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
		DisplayImage(image[position], ImageReali);
		return itemView;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.ic_vide);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				memoryCache.put(url, bmp);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The row may show another cover by now.
						if (bmp != null && url.equals(imageView.getTag()))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
			return b;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Throwable ex) {
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError)
				memoryCache.clear();
			return null;
		}
	}
}
