/*
 * Runs the ad module under Robolectric and checks how a placement loads, how the strategy gates
 * it, how an advertiser config resolves to ad beans and how ad broadcasts reach receivers. Before
 * each test, configure() writes the same state into the shared singletons: the context, ads
 * switched on, the placement JSON and then the ad config that names each placement's advertisers.
 * load() starts a request whose callback appends to the shared results list, then drains the main
 * looper so the result is already there when it returns. Tests read results by index in the order
 * their loads ran.
 */
package com.sysalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.sysalor.ad.adbase.AdBroadcastReceiver;
import com.sysalor.ad.adbase.AdDataConfig;
import com.sysalor.ad.adbase.AdPlacement;
import com.sysalor.ad.adbase.AdResult;
import com.sysalor.ad.adbase.broadcast.AdBroadcast;
import com.sysalor.ad.adbase.interfaces.AdStrategy;
import com.sysalor.baseadlibrary.AdBean;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.rx2.RxConvertKt;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the ad module alone, without the app's Application class
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoadTest {
    /**
     * Robolectric's application, also handed to AdConfigManager and every load and receiver call.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Filled by load()'s callback in call order, so index 0 is a test's first load and index 1 its
     * second; JUnit builds a new instance per test, so it starts empty each time.
     */
    private final List<AdResult> results = new ArrayList<>();

    @Before
    public void configure() {
        // These managers are singletons that outlive one test, so each setting here is written
        // again before every test, including after onlyConfiguredAdsLoad switches ads off.
        AdConfigManager.Companion.getInstance().context = context;
        AdConfigure.Companion.getInstance().openAd(true);
        // the placements' ad ids as the app's GPAdConfig.json gives them, then the ad list from the strategy
        AdPlacement.INSTANCE.setPlacement("{\"appOpenAD_switch\":{\"adType\":\"splash\",\"admob\":[{\"adId\":\"ca-app-pub-1/1\"}]},"
                + "\"gallery_ad_banner\":{\"adType\":\"banner\",\"admob\":[{\"adId\":\"ca-app-pub-1/2\"}]}}");
        // Each placement lists advertiser entries with a type; the splash entry has type "1" and
        // resolves to its "admob" list, while the banner's type "2" leaves it without ad beans, as
        // onlyConfiguredAdsLoad asserts.
        AdConfigure.Companion.getInstance().setAdConfig("{\"appOpenAD_switch\":[{\"name\":\"admob\",\"type\":\"1\"}],"
                + "\"gallery_ad_banner\":[{\"name\":\"admob\",\"type\":\"2\"}]}");
    }

    private void load(String placement) {
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        AdLoad.INSTANCE.load(context, placement, false, result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        // Robolectric runs the requests' idle handlers only once a message goes through the queue
        new Handler(Looper.getMainLooper()).post(() -> {});
        // idle() runs every queued main-thread task, the empty post among them, so the callback
        // has added its result before load() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashAdThatAdMobDoesNotFillEndsWithoutAnAd() throws Exception {
        load("appOpenAD_switch");
        // The cast throws if the first result is not a failure, which fails the test as surely as
        // a wrong message would.
        AdResult.FailAdResult fail = (AdResult.FailAdResult) results.get(0);
        assertEquals("appOpenAD_switch", fail.getAdBean().placement);
        assertEquals("splash", fail.getAdBean().adType);
        assertEquals("No fill.", fail.getMsg());

        // the flow that the splash screen collects ends with no ad to show
        Flow<? extends AdResult> flow = BuildersKt.<Flow<? extends AdResult>>runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> AdLoad.INSTANCE.loadAd(context, "appOpenAD_switch", false, continuation));
        List<AdResult> shown = new ArrayList<>();
        // A one-element array, because the completion lambda cannot assign a local variable.
        boolean[] done = {false};
        // Errors are ignored, so only completion can set done; emitted results would land in
        // shown.
        RxConvertKt.asObservable(flow, EmptyCoroutineContext.INSTANCE).subscribe(shown::add, e -> {}, () -> done[0] = true);
        // Draining the looper lets the load run and the flow end; the test expects completion with
        // nothing emitted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
        assertTrue(shown.isEmpty());
    }

    @Test
    public void onlyConfiguredAdsLoad() {
        // an entry of another type than 1 is looked up under "custom", which the placement lacks
        assertNull(AdPlacement.INSTANCE.getAdBeans("gallery_ad_banner"));
        load("gallery_ad_banner");
        // With no ad beans the load fails at once with this message, as the first entry of
        // results.
        assertEquals("AdBeans is null", results.get(0).getMsg());

        // With ads switched off, the splash placement that failed for want of a fill above now
        // yields an EmptyAdResult, which lands at index 1 after the banner's failure.
        AdConfigure.Companion.getInstance().openAd(false);
        load("appOpenAD_switch");
        assertTrue(results.get(1) instanceof AdResult.EmptyAdResult);
    }

    @Test
    public void aPlacementKeepsTheAdsOfEveryListedAdvertiser() throws Exception {
        // A standalone AdDataConfig, so this test does not touch the singletons set up in
        // configure().
        AdDataConfig config = new AdDataConfig();
        config.setConfigObject(new JSONObject("{\"home_banner\":{\"adType\":\"banner\","
                + "\"admob\":[{\"adId\":\"a1\"}],\"facebook\":[{\"adId\":\"f1\"}]}}"));
        // Neither entry gives a type; the test expects both advertisers' beans, in the order the
        // config lists them.
        config.loadConfig("{\"home_banner\":[{\"name\":\"admob\"},{\"name\":\"facebook\"}]}");
        List<String> ids = new ArrayList<>();
        // Each bean is turned into "advertiser id", e.g. "admob a1", so one list comparison checks
        // both order and content.
        for (AdBean bean : config.getAdBeans("home_banner")) ids.add(bean.advertiser + " " + bean.id);
        assertEquals(List.of("admob a1", "facebook f1"), ids);
    }

    @Test
    public void strategyDecidesWhetherAPlacementShows() {
        // With no strategy set, every placement is expected to be refused.
        AdConfigManager.Companion.getInstance().setConfig(null);
        assertFalse(AdLoad.INSTANCE.showAdByStrategy("appOpenAD_switch"));
        AdConfigManager.Companion.getInstance().setConfig(new AdStrategy() {
            public boolean isConfigured(String id) { return id.equals("appOpenAD_switch"); }
            public boolean isAvailable(String id) { return false; }
            // DefaultImpls is how Java reaches a Kotlin interface's default bodies, so these two
            // methods keep the interface's own logic and rest only on isConfigured and
            // isAvailable.
            public boolean showAdStrategy(String id) { return AdStrategy.DefaultImpls.showAdStrategy(this, id); }
            public boolean adStrategyIsOpen(String id) { return AdStrategy.DefaultImpls.adStrategyIsOpen(this, id); }
            public void setAdStrategy(String json) {}
        });
        // Only the placement that isConfigured accepts is shown; adStrategyIsOpen stays false
        // while isAvailable answers false.
        assertTrue(AdLoad.INSTANCE.showAdByStrategy("appOpenAD_switch"));
        assertFalse(AdLoad.INSTANCE.showAdByStrategy("gallery_ad_banner"));
        assertFalse(AdLoad.INSTANCE.adStrategyIsOpen("appOpenAD_switch"));
    }

    @Test
    public void adEventsReachTheReceiverOfTheirTagOnly() {
        List<String> events = new ArrayList<>();
        // One receiver per tag; the splash listener records loads and closes, the other records
        // only loads, so any event that leaks across tags would show up in events.
        AdBroadcastReceiver splash = AdBroadcastReceiver.Companion.registerAdReceiver(context, "splash");
        splash.addAdListener(l -> {
            l.onAdLoaded(() -> { events.add("loaded"); return Unit.INSTANCE; });
            l.onAdClose(bean -> { events.add("close " + bean.placement); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        AdBroadcastReceiver other = AdBroadcastReceiver.Companion.register(context, "other");
        other.addAdListener(l -> {
            l.onAdLoaded(() -> { events.add("other loaded"); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });

        // Both events are sent under the "splash" tag, the close carrying a bean whose placement
        // the listener records.
        new AdBroadcast("splash").sendBroadcast(AdBroadcastReceiver.ON_AD_LOADED, null);
        new AdBroadcast("splash").onAdClose(new AdBean("splash", "appOpenAD_switch", "admob", "1"));
        // An explicit broadcast under the splash tag with an action no listener handles; the test
        // expects it to add nothing.
        context.sendBroadcast(new Intent("splash.unknown").setPackage(context.getPackageName()));
        // Broadcasts are delivered on the main looper, so they only reach the receivers once it is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the splash receiver's events, in sending order; "other loaded" must be absent.
        assertEquals(List.of("loaded", "close appOpenAD_switch"), events);
        // Both receivers are unregistered so they do not stay on the application after this test.
        context.unregisterReceiver(splash);
        context.unregisterReceiver(other);
    }
}
