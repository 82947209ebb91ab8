/*
 * Builds the shared app events as GoogleAnalyticsEvent objects. The constructor's description
 * becomes the hit category, and action, label and value are added as params. The three encouraging
 * events share one category and are told apart by their action.
 */
package br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics;

import br.com.sellara.standardlibrary.models.analytics.BaseAnalyticsEvents;
import br.com.sellara.standardlibrary.models.analytics.Event;

public class BaseGoogleAnalyticsEvents extends BaseAnalyticsEvents {

    @Override
    public Event share_app_whatsapp() {
        return new GoogleAnalyticsEvent("share_app").setAction("whatsapp");
    }

    @Override
    public Event share_app_others() {
        return new GoogleAnalyticsEvent("share_app").setAction("others");
    }

    @Override
    public Event visit_facebook_page_direct() {
        return new GoogleAnalyticsEvent("visit_facebook_page");
    }

    @Override
    public Event visit_sellara_google_play_store() {
        return new GoogleAnalyticsEvent("visit_sellara_google_play_store");
    }

    @Override
    public Event encouraging_share_app(String channel, boolean its_accepted) {
        // The user's answer is encoded as value 1 when accepted and 0 when refused, and the chosen
        // channel travels as the label.
        return new GoogleAnalyticsEvent("encouraging").setAction("share_app_chooser")
                .setLabel(channel).setValue(its_accepted?1L:0L);
    }

    @Override
    public Event encouraging_rate(boolean its_accepted) {
        return new GoogleAnalyticsEvent("encouraging").setAction("rate")
                .setValue(its_accepted?1L:0L);
    }

    @Override
    public Event encouraging_friendly_app(String app_package, boolean its_accepted) {
        // Uses the same 1/0 value encoding, and the label carries the package of the suggested
        // app.
        return new GoogleAnalyticsEvent("encouraging").setAction("friendly_app")
                .setLabel(app_package).setValue(its_accepted?1L:0L);
    }
}
