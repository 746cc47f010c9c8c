package com.dalreza.csslive;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Une ligne par equipe, dans l'ordre du classement : rang, logo, nom, J, D, Pts.
 */
public class ListViewClassement extends BaseAdapter {

	Context context;
	String[] nomEquipe, matchJoue, diff, points, logo;
	int mScreenWidth;
	String dossier, LienWebS;
	LayoutInflater inflater;
	ApplicationInfo_DB db;

	public ListViewClassement(Context context, String[] nomEquipe, String[] matchJoue, String[] diff,
			String[] points, int mScreenWidth, String[] logo, String dossier) {
		db = new ApplicationInfo_DB(context);
		db.open();
		DataBindParametresLien();

		this.context = context;
		this.nomEquipe = nomEquipe;
		this.matchJoue = matchJoue;
		this.diff = diff;
		this.points = points;
		this.mScreenWidth = mScreenWidth;
		this.logo = logo;
		this.dossier = dossier;
		fileCache = new FileCache(context);
	}

	public void DataBindParametresLien() {
		Cursor c = db.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			LienWebS = c.getString(1);
		}
	}

	public int getCount() {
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
		itemView.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#f0f0f0") : Color.parseColor("#e7e7e7"));

		// Memes marges et largeurs de colonnes que l'entete du classement
		LinearLayout layoutItemClassement = (LinearLayout) itemView.findViewById(R.id.layoutItemClassement);
		layoutItemClassement.setPadding(mScreenWidth / 20, 0, mScreenWidth / 18, 0);
		layoutItemClassement.getLayoutParams().height = mScreenWidth / 9;
		TextView rangClassement = (TextView) itemView.findViewById(R.id.rangClassement);
		ImageView logoClassement = (ImageView) itemView.findViewById(R.id.logoClassement);
		TextView nomClassement = (TextView) itemView.findViewById(R.id.nomClassement);
		TextView jClassement = (TextView) itemView.findViewById(R.id.jItemClassement);
		TextView dClassement = (TextView) itemView.findViewById(R.id.dItemClassement);
		TextView ptsClassement = (TextView) itemView.findViewById(R.id.ptsItemClassement);
		rangClassement.getLayoutParams().width = mScreenWidth / 12;
		logoClassement.getLayoutParams().width = mScreenWidth / 12;
		jClassement.getLayoutParams().width = mScreenWidth / 9;
		dClassement.getLayoutParams().width = mScreenWidth / 9;
		ptsClassement.getLayoutParams().width = mScreenWidth / 9;

		rangClassement.setText(Integer.toString(position + 1));
		nomClassement.setText(nomEquipe[position]);
		jClassement.setText(matchJoue[position]);
		dClassement.setText(diff[position]);
		ptsClassement.setText(points[position]);
		DisplayImage(LienWebS + "media/image_equipes/" + logo[position] + "x" + dossier + ".png", logoClassement);
		return itemView;
	}

	//********GESTION DES IMAGES*******

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	ExecutorService executorService = Executors.newFixedThreadPool(5);

	// Affiche le logo depuis le cache, sinon le telecharge en arriere-plan
	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.ic_vide);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				memoryCache.put(url, bmp);
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						if (bmp != null && url.equals(imageView.getTag()))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	// Cherche le logo dans le cache fichier, sinon le telecharge dans ce fichier
	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
			}
			return BitmapFactory.decodeStream(new FileInputStream(f));
		} catch (Exception ex) {
			f.delete();
			return null;
		}
	}
}
