// Stand-in for the old Google Analytics for Android SDK, which no registry serves. An analytics
// service is not rebuilt: page views are dropped.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public boolean dispatch() {
		return false;
	}

	public void stop() {
	}
}
