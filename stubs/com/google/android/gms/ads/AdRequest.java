// Stand-in for the ads SDK's AdRequest (ad service, not rebuilt): the request and its builder, and
// the serving of a blank ad that the banner and the interstitial share.
package com.google.android.gms.ads;

import android.content.Context;

import br.com.sellara.standardlibrary.util.NetworkUtil;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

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
        /** Test devices get the same blank ad as any other. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
