package com.dalreza.myvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.utils.StringUtils;
import com.dalreza.abtractclass.DBBaseAdapter;
import com.dalreza.myvideo.R;
import com.dalreza.myvideo.constanst.IYoutubePlaylistConstants;
import com.dalreza.myvideo.data.TotalDataManager;
import com.dalreza.myvideo.object.PlaylistObject;

import java.util.ArrayList;

/**
 * The adapter of the playlist grid: thumbnail, title and number of videos.
 */
public class PlaylistAdapter extends DBBaseAdapter implements IYoutubePlaylistConstants, Filterable {

	public static final String TAG = PlaylistAdapter.class.getSimpleName();

	private ImageFetcher mImageFetcher;

	public PlaylistAdapter(Activity mContext, ArrayList<? extends Object> listObjects, ImageFetcher mImageFetcher) {
		super(mContext, listObjects);
		this.mImageFetcher = mImageFetcher;
	}

	private static class ViewHolder {
		public TextView mTvName, mTvNumberVideos;
		public ImageView mImgThumb;
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_playlist, null);
			convertView.setTag(mHolder);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.mTvNumberVideos = (TextView) convertView.findViewById(R.id.tv_number_videos);
			mHolder.mImgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
		} else
			mHolder = (ViewHolder) convertView.getTag();

		PlaylistObject mPlaylistObject = (PlaylistObject) mListObjects.get(position);
		mHolder.mTvName.setText(mPlaylistObject.getTitle());
		mHolder.mTvNumberVideos.setText(String.format(mContext.getString(R.string.format_videos),
				String.valueOf(mPlaylistObject.getNumberVideos())));
		String urlPhoto = mPlaylistObject.getLinkThumb();
		if (!StringUtils.isStringEmpty(urlPhoto)) {
			mImageFetcher.loadImageNoDisplayDefault(urlPhoto, mHolder.mImgThumb);
		} else {
			mHolder.mImgThumb.setImageResource(R.drawable.logo);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null && !StringUtils.isStringEmpty(constraint.toString())) {
					ArrayList<PlaylistObject> resultList = TotalDataManager.getInstance().getListPlaylistObjects(constraint.toString());
					filterResults.values = resultList;
					filterResults.count = resultList.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.values != null) {
					setListObjects((ArrayList<PlaylistObject>) results.values, false);
				}
			}
		};
	}
}
