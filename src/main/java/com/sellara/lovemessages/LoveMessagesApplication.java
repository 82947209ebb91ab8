/*
 * Sets up the app: switches off the debug build flag before the base class start-up runs, then
 * installs this app's share analytics events.
 */
package com.sellara.lovemessages;

import br.com.sellara.standardlibrary.SellaraBaseApplication;

import com.sellara.lovemessages.models.analytics.LoveMesssagesShareAnalyticsEvents;

public class LoveMessagesApplication extends SellaraBaseApplication {

    @Override public void onCreate() {
        initializeBuildConfigDebug(false);

        super.onCreate();

        analytics.setBaseAnalyticsEvents(new LoveMesssagesShareAnalyticsEvents());
    }
}
