// Stand-in for the ads SDK's banner AdView (ad service, not rebuilt): a plain view that a layout
// inflates and that "loads" a blank ad when the device has a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private boolean paused = false;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.serve(getContext(), adListener, new Runnable() {
            @Override
            public void run() { }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        adListener = null;
    }

    public boolean isPaused() {
        return paused;
    }
}
