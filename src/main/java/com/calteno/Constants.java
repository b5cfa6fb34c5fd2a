/*
 * Holds the app's shared settings: list row colors, the promotion text, the fetch URLs and request
 * settings, and the preference keys and texts for a rate-the-app prompt.
 */
package com.calteno;

public class Constants {

	public static final int POSTS_PER_VIEW = 8;
	/**
	 * Colors are packed ARGB ints. The leading 0xFF byte makes each one fully opaque, which is the
	 * form Android's setBackgroundColor and setTextColor take.
	 */
	public static final int ROW_COLOR = 0xFFFFFFFF;
	public static final int ALT_ROW_COLOR = 0xFFEAEAF5;
	public static final int CROSS_PROMOTE_ROW_COLOR = 0xFFE93542;
	public static final int DEFAULT_TEXT_COLOR = 0xFF343434;
	
	public static final String CROSS_PROMOTE_PITCH = "Download more content apps by Example Apps. We have something for every one!";
	
	public static final String BASE_URL = "http://content-host.example/";
	public static final String PREEMPTIVE_AUTH = "preemptive-auth";	
	public static final String USERNAME = "YOUR_USERNAME";
	public static final String PASSWORD = "YOUR_PASSWORD";
	public static final String SECURE_UA = "YOUR_SECURE_USER_AGENT";
	/**
	 * The string is built once when the class loads. The query ends in "&page=", so the caller
	 * appends a page number. For example, page 3 gives "...&count=8&page=3", which asks for
	 * POSTS_PER_VIEW posts on that page.
	 */
	public static final String CONTENT_FETCH_URL = BASE_URL + "?json=get_category_posts_android_hos&count=" + Constants.POSTS_PER_VIEW + "&page=";
	public static final String CATEGORY_FETCH_URL = BASE_URL + "?json=get_category_index_hos_android";

	public static int[] CATEGORY_IDS = new int[] { 237, 238, 476, 478, 479, 480 };
	
	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String ENCODING_GZIP = "gzip";
	
	public static final int TIMEOUT_SOCKET = 30000;
	public static final int TIMEOUT_CONNECTION = 30000;
	
	public static final String RATING_DO_NOT_SHOW_PREF = "dontshowagain";
	public static final String LAUNCH_COUNT = "launch_count";

	public static final int ASK_FOR_RATING_LAUNCHES_COUNT = 5;	
	
	public static final String RATEIT_DIALOG_TITLE = "Rate Us";
	public static final String RATEIT_DIALOG_MESSAGE = "If you enjoy using our app, please take a moment to rate it. Thanks for your support!";
	public static final String RATEIT_DIALOG_MESSAGE_COLOR = "#FFFFFF"; // white
	public static final String RATEIT_DIALOG_RATE_BUTTON = "Rate Us";
	public static final String RATEIT_DIALOG_REMIND_BUTTON = "Remind me later";
	public static final String RATEIT_DIALOG_OPTOUT_BUTTON = "No, thanks";
}
