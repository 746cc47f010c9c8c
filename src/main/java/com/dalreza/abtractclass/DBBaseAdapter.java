package com.dalreza.abtractclass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A BaseAdapter over a list of objects. Rows come from getNormalView, or from getAnimatedView
 * when isAnimation is set.
 */
public abstract class DBBaseAdapter extends BaseAdapter {

	protected Activity mContext;
	protected ArrayList<? extends Object> mListObjects;
	protected boolean isAnimation;

	public DBBaseAdapter(Activity mContext, ArrayList<? extends Object> listObjects) {
		this.mContext = mContext;
		this.mListObjects = listObjects;
	}

	/**
	 * Shows another list. With isDestroyOldData the old list is emptied first; callers pass false
	 * when they hand back their master list.
	 */
	public void setListObjects(ArrayList<? extends Object> listObjects, boolean isDestroyOldData) {
		if (isDestroyOldData && mListObjects != null && mListObjects != listObjects) {
			mListObjects.clear();
		}
		this.mListObjects = listObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListObjects != null ? mListObjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isAnimation) {
			return getAnimatedView(position, convertView, parent);
		}
		return getNormalView(position, convertView, parent);
	}

	public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

	public abstract View getNormalView(int position, View convertView, ViewGroup parent);
}
