/*
 * Builds ready-made Event objects for common actions, each with a fixed name and fixed parameter
 * values; SellaraBaseApplication installs an instance as the analytics event set.
 */
package br.com.sellara.standardlibrary.models.analytics;

public class BaseAnalyticsEvents {
    public Event share_app_whatsapp() {
        return new Event("share_app").addParam("channel", "whatsapp");
    }

    public Event share_app_others() {
        return new Event("share_app").addParam("channel", "others");
    }

    public Event visit_facebook_page_direct() {
        return new Event("visit_facebook_page");
    }

    public Event visit_sellara_google_play_store() {
        return new Event("visit_sellara_google_play_store");
    }

    /**
     * The three encouraging events share one name and are told apart by the type parameter. The
     * boolean is sent as the text true or false, so encouraging_rate(true) yields type=rate and
     * its_accepted=true.
     */
    public Event encouraging_share_app(String channel_package, boolean its_accepted) {
        return new Event("encouraging")
                .addParam("type", "share_app_chooser")
                .addParam("channel_package", channel_package)
                .addParam("its_accepted", Boolean.toString(its_accepted));
    }

    public Event encouraging_rate(boolean its_accepted) {
        return new Event("encouraging").addParam("type", "rate")
                .addParam("its_accepted", Boolean.toString(its_accepted));
    }

    public Event encouraging_friendly_app(String app_package, boolean its_accepted) {
        return new Event("encouraging")
                .addParam("type", "friendly_app")
                .addParam("app_package", app_package)
                .addParam("its_accepted", Boolean.toString(its_accepted));
    }
}
