// Stand-in for the ads SDK's AdRequest (ad service, not rebuilt): the request and its test devices.
package com.google.android.gms.ads;

import android.content.Context;

import br.com.sellara.standardlibrary.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    /**
     * A blank ad is served at once when the device has a network; else the network error.
     */
    static void serve(Context context, AdListener listener, Runnable onLoaded) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            onLoaded.run();
            if (listener != null) listener.onAdLoaded();
        } else if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
