/*
 * Holds one banner ad view and one offline placeholder view, moves both into a caller's container,
 * and sends a single banner request. The views are inflated once in the constructor. activateAds
 * attaches them to a container, detaching them from any earlier one, and stores the caller's
 * listener. loadAds should come after that, because the wrapping listener is only installed if a
 * caller listener is already set. When an ad arrives, the wrapping listener hides the placeholder,
 * clears the container background, shows the banner and sets a flag that stops further loads.
 * showAds and hideAds toggle the current container, and resume, pause and destroy forward
 * lifecycle calls to the ad view.
 */
package br.com.sellara.standardlibrary.models.revenue;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.util.StringUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Stack;

public class AdsBanner {
    /**
     * Created in the constructor and set to null by destroy, which is why resume and pause check
     * it first.
     */
    private AdView adsBannerView = null;
    private AdRequest adsBannerRequest;

    /**
     * Set by activateAds, and only forwarded to if it is already set when loadAds runs.
     */
    private AdListener adsBannerListener = null;

    private View offlineAdBanner;

    /**
     * Set only in onAdLoaded; once true, every later loadAds call does nothing.
     */
    private boolean adBannerHasLoaded = false;
    /**
     * Never holds more than one container, because attachAdsBannerView pops the old one before
     * pushing the new one.
     */
    private Stack<ViewGroup> attachedBannerBoxes = new Stack<>();

    private boolean googlePlayServiceItsAvailable = false;
    private boolean buildConfigDebug;

    private Context context;

    public AdsBanner(Context context, boolean googlePlayServiceItsAvailable, boolean buildConfigDebug) {
        this.buildConfigDebug = buildConfigDebug;

        this.context = context;
        this.googlePlayServiceItsAvailable = googlePlayServiceItsAvailable;

        createAdsBannerView();
    }

    /**
     * Callers check isEmpty first, because pop on an empty Stack throws EmptyStackException.
     */
    private void dettachAdsBannerView() {
        ViewGroup bannerBox = attachedBannerBoxes.pop();
        bannerBox.removeView(adsBannerView);
        bannerBox.removeView(offlineAdBanner);
    }

    /**
     * Inflating with a null root leaves both views without a parent, so they can be added to
     * whichever container is attached later.
     */
    private void createAdsBannerView() {
        if (adsBannerView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cast requires the root of the ads_banner layout to be an AdView.
            adsBannerView = (AdView) layoutInflater.inflate(R.layout.ads_banner, null);
        }

        if (offlineAdBanner == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            offlineAdBanner = inflater.inflate(R.layout.offline_ad_banner, null);
        }
    }

    /**
     * An Android view can have only one parent, so both views must leave the previous container
     * before addView, or it throws IllegalStateException.
     */
    private void attachAdsBannerView(ViewGroup bannerBox, int offlineBannerBackgroundHEXColor) {
        if (!attachedBannerBoxes.isEmpty()) {
            dettachAdsBannerView();
        }

        bannerBox.addView(adsBannerView);

        // The container shows this colour behind the placeholder until onAdLoaded makes it
        // transparent.
        bannerBox.setBackgroundColor(offlineBannerBackgroundHEXColor);
        bannerBox.addView(offlineAdBanner);

        attachedBannerBoxes.push(bannerBox);
    }

    /**
     * The listener only takes effect through the next loadAds call, which wraps it.
     */
    public void activateAds(ViewGroup bannerBox, int offlineBannerBackgroundHEXColor, AdListener adsBannerListener) {
        attachAdsBannerView(bannerBox, offlineBannerBackgroundHEXColor);
        this.adsBannerListener = adsBannerListener;
    }

    public void loadAds() {
        if (!adBannerHasLoaded) {
            // With no caller listener, no wrapper is installed, so the placeholder stays visible
            // and the loaded flag stays false even if an ad arrives.
            if (adsBannerListener != null) {
                adsBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        adsBannerListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        adsBannerListener.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        adsBannerListener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        adsBannerListener.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        offlineAdBanner.setVisibility(View.GONE);
                        // The container attached when the ad arrives is assumed to still be on
                        // the stack.
                        attachedBannerBoxes.peek().setBackgroundColor(Color.TRANSPARENT);
                        adsBannerView.setVisibility(View.VISIBLE);

                        // Set before the caller is notified, so a loadAds call made from the
                        // caller's onAdLoaded is already skipped.
                        adBannerHasLoaded = true;
                        adsBannerListener.onAdLoaded();
                    }
                });
            }

            // Without Play Services no request is sent and the flag stays false, so a later
            // loadAds call can still try.
            if (googlePlayServiceItsAvailable) {
                adsBannerRequest = null;

                // Debug builds register this device as a test device, using the upper-cased string
                // returned by StringUtil.md5 for the device's ANDROID_ID.
                if (buildConfigDebug) {
                    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                    String deviceId = StringUtil.md5(android_id).toUpperCase();
                    adsBannerRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
                } else {
                    adsBannerRequest = new AdRequest.Builder().build();
                }

                adsBannerView.loadAd(adsBannerRequest);
            }
        }
    }

    /**
     * Shows the container rather than the ad view, and does nothing when no container is attached;
     * hideAds works the same way.
     */
    public void showAds() {
        if (!attachedBannerBoxes.isEmpty()) {
            attachedBannerBoxes.peek().setVisibility(View.VISIBLE);
        }
    }

    public void hideAds() {
        if (!attachedBannerBoxes.isEmpty()) {
            attachedBannerBoxes.peek().setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the activity lifecycle to the ad view; the null check covers calls made after
     * destroy.
     */
    public void resume() {
        if (adsBannerView != null) {
            adsBannerView.resume();
        }
    }

    public void pause() {
        if (adsBannerView != null) {
            adsBannerView.pause();
        }
    }

    /**
     * The view is only destroyed while no container is attached; after that the field is null and
     * resume and pause skip it.
     */
    public void destroy() {
        if (attachedBannerBoxes.isEmpty()) {
            adsBannerView.destroy();
            adsBannerView = null;
        }
    }
}
