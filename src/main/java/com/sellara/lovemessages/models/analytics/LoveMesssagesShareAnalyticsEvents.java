/*
 * Builds this app's analytics events on the shared Google Analytics base: each method names one
 * event and puts its subject, a category or a message UUID, in the action, adding a label where
 * there is a second value.
 */
package com.sellara.lovemessages.models.analytics;

import br.com.sellara.standardlibrary.models.analytics.Event;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.BaseGoogleAnalyticsEvents;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.GoogleAnalyticsEvent;

public class LoveMesssagesShareAnalyticsEvents extends BaseGoogleAnalyticsEvents {

    public Event choose_category(String category) {
        return new GoogleAnalyticsEvent("choose_category")
            .setAction(category);
    }

    /**
     * The favorite state travels as the label text "true" or "false".
     */
    public Event favorite(String uuid, boolean favorite) {
        return new GoogleAnalyticsEvent("favorite")
                .setAction(uuid)
                .setLabel(String.valueOf(favorite));
    }

    public Event clipboard(String uuid) {
        return new GoogleAnalyticsEvent("clipboard")
                .setAction(uuid);
    }

    /**
     * The sharer goes into the label, so each share event records both the message and the chosen
     * sharer.
     */
    public Event share(String uuid, String sharer) {
        return new GoogleAnalyticsEvent("share")
                .setAction(uuid)
                .setLabel(sharer);
    }
}
