package br.com.sellara.standardlibrary.models.analytics;

import android.app.Application;
import android.content.Context;

/**
 * Base tracker whose tracking methods do nothing. Subclasses supply the real calls.
 */
public class Analytics {
    public static final String LOG_TAG = "Analytics";

    protected Application application = null;

    private boolean trackingEnable = true;

    private BaseAnalyticsEvents baseAnalyticsEvents = null;

    protected String analyticsApiKey;

    public Analytics(Application app, String key, boolean debug) {
        // Debug builds start with tracking disabled. enableTracking can still turn it on.
        this.trackingEnable = !debug;
        this.analyticsApiKey = key;
        this.application = app;
    }

    public BaseAnalyticsEvents getAnalyticsEvents() {
        // Falls back to the default event set when none was assigned.
        if (this.baseAnalyticsEvents == null) {
            this.baseAnalyticsEvents = new BaseAnalyticsEvents();
        }
        return this.baseAnalyticsEvents;
    }

    public void setBaseAnalyticsEvents(BaseAnalyticsEvents baseAnalyticsEvents) {
        this.baseAnalyticsEvents = baseAnalyticsEvents;
    }

    public void enableTracking(){
        trackingEnable = true;
    }

    public void disableTracking(){
        trackingEnable = false;
    }

    public boolean isTrackingEnable(){
        return trackingEnable;
    }


    /**
     * tracker an activity using statistic api
     * @param context
     */
    public void startActivityTracking(Context context) { }

    /**
     * The base never checks trackingEnable itself, so honouring it is left to subclasses.
     */
    public void stopActivityTracking(Context context) { }

    /**
     * tracker an event using statistic api
     * @param event
     */
    public void sendEvent(Event event) { }

    /**
     * tracker the duration of an event using statistic api
     * @param event
     */
    public void sendTimer(Event event) { }

    /**
     * tracker the exception using statistic api
     * @param customDescription => description of the exception
     * @param exception => exception
     */
    public void sendException(String customDescription, Throwable exception) {}

}
