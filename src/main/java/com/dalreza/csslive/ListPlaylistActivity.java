package com.dalreza.csslive;

/**
 * The player over the latest videos of a channel tab (see the video module's screen). MainActivity2
 * stays under it, so back only closes it.
 */
public class ListPlaylistActivity extends com.dalreza.myvideo.ListPlaylistActivity {

	@Override
	public void onBackPressed() {
		finish();
	}
}
