package com.dalreza.abtractclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * A fragment whose view comes from onInflateLayout; findView then looks up its children in
 * mRootView.
 */
public abstract class DBFragment extends SherlockFragment {

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = onInflateLayout(inflater, container, savedInstanceState);
		findView();
		return mRootView;
	}

	public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void findView();
}
