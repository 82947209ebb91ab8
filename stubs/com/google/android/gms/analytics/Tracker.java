// Stand-in for the analytics SDK's Tracker (analytics service, not rebuilt): each hit it is sent
// goes to android.util.Log under the tag "Tracker", with its tracking id and the screen name set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public static final String TAG = "Tracker";

    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        fields.put("autoActivityTracking", String.valueOf(enabled));
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&ate", String.valueOf(enabled));
    }

    public void setSessionTimeout(long sessionTimeout) {
        fields.put("sessionTimeout", String.valueOf(sessionTimeout));
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        Log.i(TAG, sent.toString());
    }
}
