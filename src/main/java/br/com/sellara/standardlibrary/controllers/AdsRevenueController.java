/*
 * Owns one banner and one interstitial and decides when each loads. The activate methods register
 * listeners and set flags, and loadAds then starts the chain, banner before interstitial. When the
 * network is up, failed loads are retried after a fixed delay on a Handler, and a closed
 * interstitial triggers the next load. The remaining public methods forward display, lifecycle and
 * trigger-count calls to the banner or the interstitial.
 */
package br.com.sellara.standardlibrary.controllers;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import br.com.sellara.standardlibrary.models.revenue.AdsBanner;
import br.com.sellara.standardlibrary.models.revenue.AdsInterstitial;
import br.com.sellara.standardlibrary.util.NetworkUtil;

import com.google.android.gms.ads.AdListener;

/**
 * Responsável por controlar todos os serviços que envolvem lucro,
 * tais como banners e intertisciais
 */

public class AdsRevenueController {
    /**
     * Retry delays in milliseconds for postDelayed, so a failed banner or interstitial load is
     * retried 10 seconds later.
     */
    private final static int ADS_BANNER_LOAD_TIMER = 10000;
    private final static int ADS_INTERTISTIAL_LOAD_TIMER = 10000;

    private Context mContext;

    private AdsBanner adsBanner;
    private AdsInterstitial adsInterstitial;

    /**
     * Set only after the matching activate call returns and never cleared here; loadAds uses them
     * to decide what to load.
     */
    private boolean adsBannerActivated = false;
    private boolean adsInterstitialActivated = false;

    public AdsRevenueController(Context context, boolean googleServicesAvailable, boolean buildConfigDebug) {
        mContext = context;
        adsBanner = new AdsBanner(context, googleServicesAvailable, buildConfigDebug);
        adsInterstitial = new AdsInterstitial(context, googleServicesAvailable, buildConfigDebug);
    }

    /**
     * Loads only one kind directly. With both activated, the banner loads first and the
     * interstitial follows from the banner's onAdLoaded, so while the banner keeps failing, this
     * path never requests the interstitial.
     */
    public void loadAds() {
        if (adsBannerActivated) {
            loadAdsBanner();
        } else if (adsInterstitialActivated) {
            loadAdsInterstitial();
        }
    }

    /**
     * ADS BANNER
     **/

    public void activateAdsBanner(ViewGroup bannerBox, int offlineBannerBackgroundHEXColor) {
        adsBanner.activateAds(bannerBox, offlineBannerBackgroundHEXColor, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Retries only while a network is available; a failure while offline schedules
                // nothing, so the banner stays unloaded until loadAds is called again.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    reloadAdsBanner(ADS_BANNER_LOAD_TIMER);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Each successful banner load, including retries, requests another interstitial
                // when interstitials are active.
                if (isAdsInterstitialActivated()) {
                    loadAdsInterstitial();
                }
            }
        });
        adsBannerActivated = true;
    }

    private boolean isAdsInterstitialActivated() {
        return adsInterstitialActivated;
    }

    // recarrega o banner ao fim do timer passado
    private void reloadAdsBanner(long timer) {
        // The no-argument Handler binds to the looper of the calling thread, so the retry runs on
        // the thread that delivered the failure callback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // recarrega o banner
                loadAdsBanner();
            }
        }, timer);
    }

    // carrega o banner
    private void loadAdsBanner() {
        adsBanner.loadAds();
    }

    /**
     * ADS INTERSTITIAL
     **/

    public void activateAdsInterstitial(String interstitialApiKey) {
        adsInterstitial.activateAds(interstitialApiKey, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    reloadAdsInterstitial(ADS_INTERTISTIAL_LOAD_TIMER);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts loading the next interstitial as soon as one is closed, so a later
                // showAdsInterstitial does not depend on a new loadAds call.
                loadAdsInterstitial();
            }
        });
        adsInterstitialActivated = true;
    }

    // recarrega o interstitial ao fim do timer passado
    private void reloadAdsInterstitial(long timer) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // recarrega o interstitial
                loadAdsInterstitial();
            }
        }, timer);
    }

    // carrega o interstitial
    private void loadAdsInterstitial() {
        adsInterstitial.loadAds();
    }

    /**
     * BANNER METHODS
     **/
    public void destroyAds() {
        // Acts on the banner only, as do pauseAds and resumeAds; nothing here tears down or pauses
        // the interstitial.
        adsBanner.destroy();
    }

    /**
     * Make banner visible
     **/

    public void showAdsBanner() {
        adsBanner.showAds();
    }

    /**
     * Make banner invisible.
     **/
    public void hideAdsBanner() {
        adsBanner.hideAds();
    }

    /**
     * Pause an Ad
     **/
    public void pauseAds() {
        adsBanner.pause();
    }

    public void resumeAds() {
        adsBanner.resume();
    }

    /**
     * INTERSTITIAL METHODS
     **/

    public void showAdsInterstitial() {
        adsInterstitial.showAds();
    }

    public boolean isAdsInterstitialDisplayed() {
        return adsInterstitial.isDisplayed();
    }

    public boolean interstitialCanBeDisplayed(int showRate) {
        return adsInterstitial.canBeDisplayed(showRate);
    }

    public void incrementInterstitialTriggerCount() {
        adsInterstitial.increment();
    }

    public void incrementInterstitialTriggerCount(int count) {
        adsInterstitial.increment(count);
    }

    public void resetInterstitialTriggerCount() {
        adsInterstitial.resetInterstitialTriggerCount();
    }
}
