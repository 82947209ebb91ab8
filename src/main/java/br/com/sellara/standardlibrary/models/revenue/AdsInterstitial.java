/*
 * Wraps one interstitial ad and decides when it may be shown. A trigger count is stored in shared
 * preferences, so it survives restarts and is shared by every instance: increment adds to it and
 * showAds resets it to zero. canBeDisplayed needs a loaded ad, a count at least as large as the
 * given rate, no active block period and an available network. After each show, a static flag
 * blocks display for 150000 ms across all instances in the process. activateAds must come before
 * loadAds, because its listener is what clears the loading flag.
 */
package br.com.sellara.standardlibrary.models.revenue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import br.com.sellara.standardlibrary.util.NetworkUtil;
import br.com.sellara.standardlibrary.util.StringUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsInterstitial {
    /**
     * Preference key for the persisted trigger count, stored in the preferences file named below.
     */
    private static final String INTERSTITIAL_TRIGGER_COUNT_TAG = "INTERSTITIAL_TRIGGER_COUNT";
    private static final String REVENUE_PREFS_NAME = "REVENUE_PREFS_NAME";

    private static final int DEFAULT_MIN_TIME_TO_SHOW_INTERSTITIAL_MILLI = 150000; // 2.5 minutes

    private InterstitialAd interstitial = null;

    private SharedPreferences revenuePreferences = null;

    /**
     * Stops overlapping requests; it is cleared by onAdLoaded, by onAdFailedToLoad, or when loadAd
     * throws.
     */
    private boolean adInterstitialIsLoading = false;
    private boolean adInterstitialIsDisplayed = false;
    private boolean googlePlayServiceItsAvailable = false;
    private boolean buildConfigDebug;

    /**
     * A Handler created without arguments binds to the looper of the thread that runs the
     * constructor, so the unblock runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Context context;

    /**
     * Static and held only in memory, so one show blocks every instance, and a process restart
     * clears the block.
     */
    private static boolean isBlockedTime = false;

    public AdsInterstitial(Context context, boolean googlePlayServiceItsAvailable, boolean buildConfigDebug) {
        this.buildConfigDebug = buildConfigDebug;

        this.googlePlayServiceItsAvailable = googlePlayServiceItsAvailable;
        this.revenuePreferences = context.getSharedPreferences(REVENUE_PREFS_NAME, Context.MODE_PRIVATE);

        this.interstitial = new InterstitialAd(context);
        this.context = context;
    }

    /**
     * The ad unit id is kept from the first call made with an empty or null id; every call
     * replaces the listener.
     */
    public void activateAds(final String apiKey, final AdListener adsInterstitialListener) {
        if (interstitial.getAdUnitId() == null || interstitial.getAdUnitId().equals("")) {
            interstitial.setAdUnitId(apiKey);
        }

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adsInterstitialListener.onAdClosed();
                adInterstitialIsDisplayed = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The failed request is over, so a later load may try again.
                adInterstitialIsLoading = false;
                adsInterstitialListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adsInterstitialListener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adsInterstitialListener.onAdOpened();
                // showAds also sets this flag at once, so isDisplayed is true even before the SDK
                // reports that the ad opened.
                adInterstitialIsDisplayed = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsInterstitialListener.onAdLoaded();
                adInterstitialIsLoading = false;
            }
        });
    }

    /**
     * Skips the request if one is already in flight or an ad is already loaded and waiting to be
     * shown.
     */
    public void loadAds() {
        if (!adInterstitialIsLoading && !interstitial.isLoaded()) {
            adInterstitialIsLoading = true;

            if (googlePlayServiceItsAvailable) {
                try {
                    interstitial.loadAd(buildAdRequest(context));
                } catch (Exception e) {
                    // Load errors are only logged; the caller is not told. No request is pending,
                    // so a later load may try again.
                    e.printStackTrace();
                    adInterstitialIsLoading = false;
                }
            }
        }
    }

    /**
     * Debug builds mark this device as a test device with the upper-cased StringUtil.md5 value of
     * its ANDROID_ID; release builds send a plain request.
     */
    private AdRequest buildAdRequest(Context context) {
        AdRequest adRequest;

        if (buildConfigDebug) {
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String deviceId = StringUtil.md5(android_id).toUpperCase();
            adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        return adRequest;
    }

    /**
     * Reads, adds and writes back, so with a stored count of 3, increment(2) stores 5.
     */
    public void increment(int value) {
        int triggerCount = getInterstitialTriggerCount();

        saveInterstitialTriggerCount(triggerCount + value);
    }

    public void increment() {
        increment(1);
    }

    /**
     * Does not check canBeDisplayed itself, so callers check it first; the count is reset and the
     * block starts right after show is requested.
     */
    public void showAds() {
        interstitial.show();

        saveInterstitialTriggerCount(0);
        adInterstitialIsDisplayed = true;
        isBlockedTime = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isBlockedTime = false;
            }
        }, DEFAULT_MIN_TIME_TO_SHOW_INTERSTITIAL_MILLI);
    }

    public void saveInterstitialTriggerCount(int value) {
        SharedPreferences.Editor editor = revenuePreferences.edit();

        editor.putInt(INTERSTITIAL_TRIGGER_COUNT_TAG, value);
        // commit writes synchronously, so the next getInterstitialTriggerCount already sees the
        // new value.
        editor.commit();
    }

    public void resetInterstitialTriggerCount() {
        SharedPreferences.Editor editor = revenuePreferences.edit();

        editor.putInt(INTERSTITIAL_TRIGGER_COUNT_TAG, 0);
        editor.commit();
    }

    public int getInterstitialTriggerCount() {
        // Returns 0 when nothing has been stored yet.
        return revenuePreferences.getInt(INTERSTITIAL_TRIGGER_COUNT_TAG, 0);
    }

    /**
     * For example, with a rate of 5, a stored count of 4 gives false and a count of 5 gives true,
     * provided the ad is loaded, no block is active and the network is up.
     */
    public boolean canBeDisplayed(int interstitialTriggerRate) {
        return interstitial.isLoaded()
                && getInterstitialTriggerCount() >= interstitialTriggerRate
                && !isBlockedTime && NetworkUtil.isNetworkAvailable(context);
    }

    public boolean isDisplayed() {
        return adInterstitialIsDisplayed;
    }
}
