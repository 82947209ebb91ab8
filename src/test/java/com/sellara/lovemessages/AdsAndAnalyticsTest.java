package com.sellara.lovemessages;

import static com.sellara.support.AppTestSupport.addSharer;
import static com.sellara.support.AppTestSupport.popupContent;
import static com.sellara.support.AppTestSupport.select;
import static com.sellara.support.AppTestSupport.shareFromPopup;
import static com.sellara.support.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.sellara.standardlibrary.SellaraBaseApplication;
import br.com.sellara.standardlibrary.models.analytics.BaseAnalyticsEvents;
import br.com.sellara.standardlibrary.models.analytics.Event;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.BaseGoogleAnalyticsEvents;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.GoogleAnalytics;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.GoogleAnalyticsEvent;
import br.com.sellara.standardlibrary.models.revenue.AdsInterstitial;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;
import com.sellara.lovemessages.models.analytics.LoveMesssagesShareAnalyticsEvents;
import com.sellara.lovemessages.views.MessagesListActivity;
import com.sellara.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        AppTestSupport.tutorialDone();
        ShadowLog.clear();
    }

    private List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.TAG)) hits.add(item.msg);
        return hits;
    }

    private String lastHit() {
        List<String> hits = hits();
        return hits.get(hits.size() - 1);
    }

    private int triggerCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("REVENUE_PREFS_NAME", 0).getInt("INTERSTITIAL_TRIGGER_COUNT", 0);
    }

    @Test
    public void theBannerShowsOnceLoadedAndWaitsOfflineForTheNetwork() {
        AppTestSupport.setNetwork(false);
        ActivityController<MessagesListActivity> controller = Robolectric.buildActivity(MessagesListActivity.class).setup();
        ViewGroup box = controller.get().findViewById(R.id.bannerbox);
        AdView ad = (AdView) box.getChildAt(0);
        View placeholder = box.getChildAt(1);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(controller.get().getResources().getColor(R.color.banner_box), ((ColorDrawable) box.getBackground()).getColor());

        AppTestSupport.setNetwork(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(0, ((ColorDrawable) box.getBackground()).getColor());
        SellaraBaseApplication app = (SellaraBaseApplication) RuntimeEnvironment.getApplication();
        app.getAdsRevenueController().incrementInterstitialTriggerCount(2);
        assertTrue("the interstitial loads after the banner", app.getAdsRevenueController().interstitialCanBeDisplayed(2));

        controller.pause();
        assertTrue(ad.isPaused());
        controller.resume();
        assertFalse(ad.isPaused());
    }

    @Test
    public void aNetworkReturnWhileInTheBackgroundLoadsTheBannerOnReturning() {
        AppTestSupport.setNetwork(false);
        ActivityController<MessagesListActivity> controller = Robolectric.buildActivity(MessagesListActivity.class).setup();
        View placeholder = ((ViewGroup) controller.get().findViewById(R.id.bannerbox)).getChildAt(1);
        controller.pause();
        AppTestSupport.setNetwork(true);
        controller.resume();
        // A device delivers the sticky connectivity broadcast to each new registration.
        AppTestSupport.setNetwork(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, placeholder.getVisibility());
    }

    @Test
    public void theInterstitialShowsAfterTwoSharesThenWaitsTwoAndAHalfMinutes() {
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        RuntimeEnvironment.getApplication().getSharedPreferences("REVENUE_PREFS_NAME", 0).edit().putInt("INTERSTITIAL_TRIGGER_COUNT", 5).commit();
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        assertEquals("the count resets when an activity is created", 0, triggerCount());
        ListView list = select(activity, "Amor");

        shareFromPopup(activity, list, 0);
        assertEquals(1, triggerCount());
        shareFromPopup(activity, list, 0);
        assertEquals("shown: the count starts again", 0, triggerCount());
        SellaraBaseApplication app = (SellaraBaseApplication) RuntimeEnvironment.getApplication();
        app.getAdsRevenueController().incrementInterstitialTriggerCount(2);
        assertFalse("blocked after a display", app.getAdsRevenueController().interstitialCanBeDisplayed(2));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        assertTrue("the next one loaded on closing", app.getAdsRevenueController().interstitialCanBeDisplayed(2));
    }

    @Test
    public void theInterstitialRulesNeedALoadedAdTheCountTheNetworkAndNoRecentDisplay() {
        AppTestSupport.setNetwork(false);
        AdsInterstitial interstitial = new AdsInterstitial(RuntimeEnvironment.getApplication(), true, false);
        interstitial.activateAds("unit", new com.google.android.gms.ads.AdListener() { });
        interstitial.increment(3);
        interstitial.loadAds();
        assertFalse("offline nothing loads", interstitial.canBeDisplayed(1));

        AppTestSupport.setNetwork(true);
        interstitial.loadAds();
        assertTrue("a failed load does not block the next one", interstitial.canBeDisplayed(3));
        assertFalse("count below the rate", interstitial.canBeDisplayed(4));
        interstitial.increment();
        assertEquals(4, interstitial.getInterstitialTriggerCount());

        AppTestSupport.setNetwork(false);
        assertFalse("no network", interstitial.canBeDisplayed(1));
        AppTestSupport.setNetwork(true);

        interstitial.showAds();
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.loadAds();
        interstitial.increment(2);
        assertFalse("recently displayed", interstitial.canBeDisplayed(1));
    }

    @Test
    public void screensAndEventsReachTheTracker() {
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        ListView list = select(activity, "Saudade");
        String hit = lastHit();
        assertTrue(hit, hit.contains("&ec=choose_category") && hit.contains("&ea=Saudade"));
        assertTrue(hit, hit.contains("&cd=" + MessagesListActivity.class.getName()));
        assertTrue(hit, hit.contains("&tid=" + activity.getString(R.string.GA_property_key)));

        list.performItemClick(null, 1, 0);
        popupContent().findViewById(R.id.favoriteBtn).performClick();
        assertTrue(lastHit(), lastHit().contains("&ec=favorite") && lastHit().contains("&ea=saudade-02") && lastHit().contains("&el=true"));
        popupContent().findViewById(R.id.copy).performClick();
        assertTrue(lastHit(), lastHit().contains("&ec=clipboard") && lastHit().contains("&ea=saudade-02"));

        list.performItemClick(null, 0, 0);
        popupContent().findViewById(R.id.firstSharerBtn).performClick();
        assertTrue(lastHit(), lastHit().contains("&ec=share") && lastHit().contains("&ea=saudade-01") && lastHit().contains("&el=WhatsApp"));
    }

    @Test
    public void eventsWithoutTheirRequiredFieldsAreDroppedAndExceptionsAndDimensionsAreSent() {
        GoogleAnalytics analytics = (GoogleAnalytics) ((SellaraBaseApplication) RuntimeEnvironment.getApplication()).getAnalytics();
        int sent = hits().size();
        analytics.sendEvent(new GoogleAnalyticsEvent(null).setAction("x"));
        assertEquals(sent, hits().size());
        assertEquals("Os campos obrigatórios não foram preenchidos!", ShadowLog.getLogsForTag("Analytics").get(0).msg);

        analytics.sendException("falhou", new RuntimeException());
        assertTrue(lastHit(), lastHit().contains("&t=exception") && lastHit().contains("&exd=falhou") && lastHit().contains("&exf=0"));
        analytics.setDimension(2, "pt");
        assertTrue(lastHit(), lastHit().contains("&cd2=pt"));
        analytics.sendTimer(new GoogleAnalyticsEvent("load").setAction("list").setValue(120L));
        assertTrue(lastHit(), lastHit().contains("&utc=load") && lastHit().contains("&utv=list") && lastHit().contains("&utt=120"));
    }

    @Test
    public void theExceptionReporterWrapsTheDefaultHandler() throws Exception {
        Field tracker = GoogleAnalytics.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        Object appTracker = tracker.get(null);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        try {
            tracker.set(null, null);
            new GoogleAnalytics(RuntimeEnvironment.getApplication(), "UA-1", true, false);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof ExceptionReporter);

            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertTrue(lastHit(), lastHit().contains("&exf=1") && lastHit().contains("boom") && lastHit().contains("&tid=UA-1"));
            assertEquals(crash, passedOn.get(0));
        } finally {
            tracker.set(null, appTracker);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void eventSetsMapEachEventToItsFields() {
        BaseAnalyticsEvents base = new BaseAnalyticsEvents();
        Event event = base.encouraging_share_app("com.whatsapp", true);
        assertEquals("encouraging", event.getDescription());
        assertEquals("share_app_chooser", event.getParams().get("type"));
        assertEquals("true", event.getParams().get("its_accepted"));
        assertFalse(base.visit_facebook_page_direct().hasParams());
        assertTrue(base.visit_facebook_page_direct().hasRequirements());
        assertFalse(new Event("").hasRequirements());

        GoogleAnalyticsEvent rate = (GoogleAnalyticsEvent) new BaseGoogleAnalyticsEvents().encouraging_rate(false);
        assertEquals("rate", rate.getAction());
        assertEquals(Long.valueOf(0), rate.getValue());
        GoogleAnalyticsEvent friendly = (GoogleAnalyticsEvent) new BaseGoogleAnalyticsEvents().encouraging_friendly_app("com.sellara.messages", true);
        assertEquals("com.sellara.messages", friendly.getLabel());
        assertEquals(Long.valueOf(1), friendly.getValue());
        assertEquals("whatsapp", ((GoogleAnalyticsEvent) new BaseGoogleAnalyticsEvents().share_app_whatsapp()).getAction());

        GoogleAnalyticsEvent favorite = (GoogleAnalyticsEvent) new LoveMesssagesShareAnalyticsEvents().favorite("u1", false);
        assertEquals("favorite", favorite.getDescription());
        assertEquals("u1", favorite.getAction());
        assertEquals("false", favorite.getLabel());
    }
}
