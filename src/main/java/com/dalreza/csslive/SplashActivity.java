package com.dalreza.csslive;

/**
 * Tab "CSS" of the videos pager: the latest videos of the club's channel.
 */
public class SplashActivity extends FragmentLatestVideo {

	public SplashActivity() {
		channelId = "YOUR_CSS_CHANNEL_ID";
	}
}
