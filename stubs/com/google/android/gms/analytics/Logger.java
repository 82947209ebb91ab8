// Stand-in for the analytics SDK's Logger (analytics service, not rebuilt): keeps its log level.
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
