/*
 * Turns off build config debug before base initialization, then registers the analytics events
 * class that JokeActivity casts to.
 */
package com.sellara.piadascurtasadultostopbr;

import br.com.sellara.standardlibrary.SellaraBaseApplication;

import com.sellara.lovemessages.models.analytics.LoveMesssagesShareAnalyticsEvents;

public class JokesApplication extends SellaraBaseApplication {
	@Override
	public void onCreate() {
		initializeBuildConfigDebug(false);
		super.onCreate();
		analytics
				.setBaseAnalyticsEvents(new LoveMesssagesShareAnalyticsEvents());
	}
}
