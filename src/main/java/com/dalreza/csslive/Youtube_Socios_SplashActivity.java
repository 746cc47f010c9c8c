package com.dalreza.csslive;

/**
 * Tab "Socios CSS" of the videos pagers: the latest videos of the Socios' channel.
 */
public class Youtube_Socios_SplashActivity extends FragmentLatestVideo {

	public Youtube_Socios_SplashActivity() {
		channelId = "YOUR_SOCIOS_CHANNEL_ID";
	}
}
