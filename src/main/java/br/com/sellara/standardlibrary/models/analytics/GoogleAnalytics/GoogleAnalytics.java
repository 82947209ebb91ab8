/*
 * Sends app analytics to Google Analytics through one tracker shared by every instance. The
 * constructor builds and configures that tracker once when Play services are reported available,
 * and otherwise turns tracking off. The send methods turn an Event's description and its action,
 * label and value params into event, timing, exception or app-view hits. Each send checks
 * isTrackingEnable() first, so hits are dropped silently while tracking is off.
 */
package br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.sellara.standardlibrary.models.analytics.Analytics;
import br.com.sellara.standardlibrary.models.analytics.Event;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalytics extends Analytics {

    /**
     * Static, so a later instance reuses the tracker built by the first one; it stays null until
     * Play services were available at construction.
     */
    private static Tracker tracker = null;

    public GoogleAnalytics(
            Application application,
            String analyticsApiKey,
            boolean googlePlayServiceItsAvailable,
            boolean itsBuildConfigDebug) {

        super(application, analyticsApiKey, itsBuildConfigDebug);

        if(googlePlayServiceItsAvailable) {
            // Instancia tracker
            if(tracker==null) {
                tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(application).newTracker(analyticsApiKey);
                tracker.enableAutoActivityTracking(true);
                tracker.enableAdvertisingIdCollection(true);
                // Sets a session timeout of 300 seconds, so after five minutes without hits a new
                // session starts.
                tracker.setSessionTimeout(300);

                // Called before enableTracking() below, so it installs the crash handler only when
                // isTrackingEnable() already holds at this point.
                setAutoExceptionTracking(application);

                if(itsBuildConfigDebug)
                    com.google.android.gms.analytics.GoogleAnalytics
                            .getInstance(application).getLogger()
                            .setLogLevel(0);

                // Reached only by the instance that created the tracker; later instances keep
                // whatever tracking state their base constructor set.
                enableTracking();
            }
        }else{
            disableTracking();
        }
    }

    @Override
    public void startActivityTracking(Context context) {
        if (tracker != null && isTrackingEnable()) {
            tracker.setScreenName(context.getClass().getName());
        }
    }

    @Override
    public void sendEvent(Event event){
        // The caller must pass a GoogleAnalyticsEvent, because the cast runs before the tracking
        // check and any other Event type throws even while tracking is off.
        GoogleAnalyticsEvent gaEvent = (GoogleAnalyticsEvent)event;
        if(isTrackingEnable()){
            if(!event.hasRequirements()) {
                Log.d("Analytics","Os campos obrigatórios não foram preenchidos!");
            }
            else{
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                if(event.getDescription()!=null) eventBuilder = eventBuilder.setCategory(event.getDescription());
                // Params are read only when the event has any, and each present one is copied, so
                // an event built with just a description becomes a category-only hit.
                if(event.hasParams()){
                    if(gaEvent.getAction()!=null) eventBuilder = eventBuilder.setAction(gaEvent.getAction());
                    if(gaEvent.getLabel()!=null) eventBuilder = eventBuilder.setLabel(gaEvent.getLabel());
                    if(gaEvent.getValue()!=null) eventBuilder = eventBuilder.setValue(gaEvent.getValue());
                }
                tracker.send(eventBuilder.build());
            }
        }
    }

    @Override
    public void sendTimer(Event event){
        GoogleAnalyticsEvent gaEvent = (GoogleAnalyticsEvent)event;
        if(isTrackingEnable()){
            if(!event.hasRequirements()) {
                Log.d("Analytics", "Os campos obrigatórios não foram preenchidos!");
            }
            else{
                HitBuilders.TimingBuilder eventBuilder = new HitBuilders.TimingBuilder();
                if(event.getDescription()!=null) eventBuilder = eventBuilder.setCategory(event.getDescription());
                if(event.hasParams()){
                    // Timing hits have no action field, so the action param fills the timing
                    // variable, while label and value map directly.
                    if(gaEvent.getAction()!=null) eventBuilder = eventBuilder.setVariable(gaEvent.getAction());
                    if(gaEvent.getLabel()!=null) eventBuilder = eventBuilder.setLabel(gaEvent.getLabel());
                    if(gaEvent.getValue()!=null) eventBuilder = eventBuilder.setValue(gaEvent.getValue());
                }
                tracker.send(eventBuilder.build());
            }
        }
    }

    @Override
    public void sendException(String customDescription, Throwable exception) {
        if(isTrackingEnable()) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(customDescription)
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Sends an app-view hit carrying the custom dimension at the given index with the given value;
     * nothing is sent while tracking is off.
     */
    public void setDimension(int index, String dimension){
        if(isTrackingEnable()){
            tracker.send(new HitBuilders.AppViewBuilder()
                    .setCustomDimension(index, dimension)
                    .build());
        }
    }

    /**
     * Wraps the current default uncaught-exception handler in ExceptionReporter, which reports a
     * crash through the tracker and then passes it on to the wrapped handler.
     */
    private void setAutoExceptionTracking(Application application){
        if(isTrackingEnable()){
            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                    tracker,
                    Thread.getDefaultUncaughtExceptionHandler(),
                    application);
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }
}
