package com.dalreza.csslive;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one Serializable object per key in the app's private storage: in its cache folder when
 * temp (the system may empty it), else in its files folder.
 */
public class cache {

	/**
	 * The object last saved under key, or null when nothing is stored or it cannot be read.
	 */
	public static Object readData(Context context, String key) {
		File f = fichier(context, key, false);
		if (!f.exists())
			f = fichier(context, key, true);
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveData(Context context, String key, Serializable data, boolean temp) {
		fichier(context, key, !temp).delete();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fichier(context, key, temp)));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static File fichier(Context context, String key, boolean temp) {
		return new File(temp ? context.getCacheDir() : context.getFilesDir(), "cache_" + key);
	}
}
