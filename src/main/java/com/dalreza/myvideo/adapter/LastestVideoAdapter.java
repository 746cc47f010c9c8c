/*
 * Fills a list view with latest-video rows, each showing a title, a view count, a French relative
 * age, an mm:ss duration and a thumbnail loaded through ImageFetcher. getNormalView reuses
 * inflated rows through a ViewHolder kept in each row's tag, and reads the video at the given
 * position from mListObjects. The filter searches the TotalDataManager singleton for videos whose
 * title starts with the typed text and passes the matches to setListObjects on the UI thread.
 */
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
import com.dalreza.myvideo.object.VideoObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter object for listview of item object in main screen
 */
public class LastestVideoAdapter extends DBBaseAdapter implements IYoutubePlaylistConstants, Filterable {

	public static final String TAG = LastestVideoAdapter.class.getSimpleName();
	/**
	 * Set once in the constructor, so every row's age is measured from when the adapter was built,
	 * not from when the row is drawn.
	 */
	private Date mCurrentDate;

	private ImageFetcher mImageFetcher;
	protected ArrayList<VideoObject> resultList;

	public LastestVideoAdapter(Activity mContext, ArrayList<? extends Object> listObjects, ImageFetcher mImageFetcher) {
		super(mContext, listObjects);
		this.mImageFetcher = mImageFetcher;
				
		mCurrentDate = new Date();
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated; recycled
	 * rows get the holder back from getTag.
	 */
	private static class ViewHolder {
		public TextView mTvName, mTvNumberViews, mTvDate, mTvDuration;
		public ImageView mImgThumb;
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		// init view holder
		final ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_lastest_video, null);
			convertView.setTag(mHolder);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.mTvNumberViews = (TextView) convertView.findViewById(R.id.tv_numberviews);
			mHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.mTvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
			mHolder.mImgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
		} else
			mHolder = (ViewHolder) convertView.getTag();

		// The cast requires that the list given to the constructor holds only VideoObject items.
		VideoObject mVideoObject = (VideoObject) mListObjects.get(position);
		mHolder.mTvName.setText(mVideoObject.getTitle());
		mHolder.mTvNumberViews.setText(String.format(mContext.getString(R.string.format_views), String.valueOf(mVideoObject.getViewCount())));
		Date mDate = mVideoObject.getTimeUpdate();
		if (mDate != null) {
			mHolder.mTvDate.setVisibility(View.VISIBLE);
			// The millisecond difference is divided by 1000 and truncated; a date later than
			// mCurrentDate gives a negative value, which getStringTimeAgo reports as just now.
			long deltaSecond = (mCurrentDate.getTime() - mDate.getTime()) / 1000;
			mHolder.mTvDate.setText(getStringTimeAgo(deltaSecond));
		} else
			mHolder.mTvDate.setVisibility(View.GONE);
		long duration = mVideoObject.getDuration();
		String mStrDuration = "00:00";
		// A zero or negative duration keeps "00:00". Example: 125 seconds gives "02:05", and 3725
		// gives "62:05" because minutes are never folded into hours.
		if (duration > 0) {
			String mStrMinute = String.valueOf(duration / 60);
			if (mStrMinute.length() == 1)
				mStrMinute = "0" + mStrMinute;
			String mStrSeconds = String.valueOf(duration % 60);
			if (mStrSeconds.length() == 1)
				mStrSeconds = "0" + mStrSeconds;
			mStrDuration = mStrMinute + ":" + mStrSeconds;

		}
		mHolder.mTvDuration.setText(mStrDuration);
		String urlPhoto = mVideoObject.getLinkThumb();
		// An empty link starts no fetch; the logo replaces a recycled row's previous thumbnail.
		if (!StringUtils.isStringEmpty(urlPhoto)) {
			mImageFetcher.loadImageNoDisplayDefault(urlPhoto, mHolder.mImgThumb);
		} else {
			mHolder.mImgThumb.setImageResource(R.drawable.logo);
		}
		return convertView;
	}

	/**
	 * Get String of time ago
	 * 
	 * @param second elapsed time in seconds
	 * @return the French text describing how long ago that was
	 */
	public static String getStringTimeAgo(long second) {
		String resultString = "";
		// Float division keeps fractional minutes; the branches below test the raw seconds or
		// these minutes against rising limits, so the first match wins.
		double minutes = second / 60f;
		if (second < 5)
			resultString = "Juste maintenant";
		else if (second < 60)
			resultString = "il y a " + String.valueOf(second) + " seconde";
		else if (second < 120f)
			resultString = "Il y'a une minute";
		else if (minutes < 60)
			resultString = "il y a " + String.valueOf((int) minutes) + " minutes";
		else if (minutes < 120)
			resultString = "Il y a une heure";
		else if (minutes < 1440) {
			// Whole hours. Example: 7200 seconds is 120 minutes, which gives " il y a 2 heures"
			// with its leading space.
			minutes = Math.floor(minutes / 60);
			resultString = " il y a " + String.valueOf((int) minutes) + " heures";
		} else if (minutes < 2880f)// greater than a day
			resultString = "Hier";
		else if (minutes < 10080) {
			minutes = Math.floor(minutes / 1440);
			resultString = " il y a " + String.valueOf((int) minutes) + " jours";
		} else if (minutes < 20160f)
			resultString = "La semaine dernière";
		else if (minutes < 44640) {
			minutes = Math.floor(minutes / 10080);
			resultString = " il y a " + String.valueOf((int) minutes) + " semaines";
		} else if (minutes < 87840f)
			resultString = "Le mois dernier";
		else if (minutes < 525960) {
			// A month counts as 30 days, or 43200 minutes. Example: 100000 minutes gives " il y a
			// 2 mois".
			minutes = Math.floor(minutes / 43200);
			resultString = " il y a " + String.valueOf((int) minutes) + " mois";
		} else if (minutes < 1052640f)
			resultString = "L'année dernière";
		else if (minutes > 1052640f) {
			// A year counts as 525600 minutes. Example: 1100000 minutes gives " il y a 2 années".
			minutes = Math.floor(minutes / 525600);
			resultString = " il y a " + String.valueOf((int) minutes) + " années";
		} else
			resultString = "Inconnu";
		return resultString;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null or empty constraint returns results whose values stay null, so
				// publishResults leaves the current rows unchanged.
				if (constraint != null) {
					String data = constraint.toString();
					if (!StringUtils.isStringEmpty(data)) {
						// Runs on the filter's worker thread; publishResults reads filterResults.
						resultList = TotalDataManager.getInstance().getListVideoObjects(data);
						if (resultList != null) {
							filterResults.values = resultList;
							filterResults.count = resultList.size();
						}
					}
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence contraint, FilterResults results) {
				if (results != null && results.values != null) {
					// Shows this filter's own result, not the field another filter may have written since.
					setListObjects((ArrayList<VideoObject>) results.values,false);

				}
			}
		};
	}

}
