/*
 * Drives CallJava under Robolectric with the game's request codes and checks what reaches the SDKs
 * and the native side. The two shadows replace AppsFlyer and Firebase Analytics methods so that
 * each call lands in the shared sdk list. NativeGame records native calls in CALLS. Before each
 * test, start clears both lists and builds a fresh AppActivity. Native calls run on the stub's GL
 * thread, so tests wait for a marker task queued behind them before reading CALLS.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.CallJava.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/** The requests with the game's codes; the shadows keep what the project hands the SDKs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallJavaTest.AppsFlyerSdk.class, CallJavaTest.FirebaseSdk.class},
        instrumentedPackages = {"com.appsflyer", "com.google.firebase.analytics"})
public class CallJavaTest {
    // Shared by the shadows and the tests; start clears it, so each test sees only its own SDK
    // calls, in call order.
    static final List<Object> sdk = new ArrayList<>();

    // Named by class name inside the instrumented com.appsflyer package; these methods run in
    // place of the SDK's, so nothing leaves the test.
    @Implements(className = "com.appsflyer.AppsFlyerLibCore")
    public static class AppsFlyerSdk {
        @Implementation
        protected void startTracking(Context context) {
            sdk.add(context);
        }

        @Implementation
        protected void trackEvent(Context context, String name, Map<String, Object> values) {
            sdk.add(List.of(name, values));
        }

        @Implementation
        protected void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
                String purchaseData, String price, String currency, Map<String, String> additional) {
            // Records the arguments in the SDK's order, not CallJava's, so the purchase test can
            // check the reordering; the additional map is not kept.
            sdk.add(List.of(publicKey, signature, purchaseData, price, currency));
        }
    }

    @Implements(FirebaseAnalytics.class)
    public static class FirebaseSdk {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Bundle's toString gives the text the Firebase test compares, for example
            // Bundle[{play_level=5}].
            sdk.add(name + " " + params);
        }
    }

    private AppActivity activity;

    @Before
    public void start() {
        sdk.clear();
        NativeGame.CALLS.clear();
        // setup runs onCreate, so CallJava.init has already run when each test starts.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // The GL thread runs tasks in order, so once this marker runs, every native call queued before
    // it has run too; the assertion fails after 5 seconds.
    private void awaitGLThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Fires the alarms set. */
    private StatusBarNotification[] shown() {
        // Fires every scheduled alarm, then idles the main looper so the broadcasts reach the
        // receiver before the active notifications are read.
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        alarms.getScheduledAlarms().forEach(alarms::fireAlarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getSystemService(NotificationManager.class)).getActiveNotifications();
    }

    @Test
    public void startInitsAppsFlyerAndWiresTheBridge() {
        assertTrue(activity.getApplication() instanceof AppsFlyer);
        // The application must have handed the SDK this key during start-up.
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        // Code 3 is the agreement, and it must create the Firebase logger.
        CallJavaVoid(3);
        assertNotNull(activity.mFirebaseLogEvent);
    }

    @Test
    public void agreementStartsTrackingAndEarlierFirebaseRequestsAreDropped() {
        // A Firebase request before agreement reaches no SDK; after code 3, only startTracking is
        // recorded, with the application as its context.
        CallJavaChar1(11, "1");
        assertEquals(List.of(), sdk);
        CallJavaVoid(3);
        assertEquals(List.of(activity.getApplication()), sdk);
    }

    @Test
    public void citizenCheckAnswersOneForAnEuCountryOnly() throws Exception {
        // Germany answers 1; US and ENGLISH, which has no country, answer 0; the leading 1 in each
        // expected call is the response code.
        for (Locale locale : new Locale[] {Locale.GERMANY, Locale.US, Locale.ENGLISH}) {
            Locale.setDefault(locale);
            CallJavaVoid(4);
        }
        awaitGLThread();
        assertEquals(List.of("nativeCppInt1[1, 1] on GLThread", "nativeCppInt1[1, 0] on GLThread",
                "nativeCppInt1[1, 0] on GLThread"), NativeGame.CALLS);
    }

    @Test
    public void notificationShowsWhenItsAlarmFiresAndTheLastRequestForATagWins() {
        // The second request with tag 7 replaces the first, so one alarm remains, due 60 s later
        // within a 1 s tolerance, and only its message shows.
        CallJavaChar1Int2(1, "old", 30, 7);
        CallJavaChar1Int2(1, "Come back!", 60, 7);
        List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(60_000, set.get(0).getTriggerAtMs() - ShadowSystem.currentTimeMillis(), 1000);
        StatusBarNotification shown = shown()[0];
        assertEquals(7, shown.getId());
        // The title is the app name, which onReceive reads from the resources.
        assertEquals("Cocos2dx Game", shown.getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", shown.getNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelRemovesTheAlarmAndTheShownNotification() {
        CallJavaChar1Int2(1, "first", 60, 7);
        CallJavaChar1Int2(1, "second", 60, 8);
        // Cancelling tag 8 before any alarm fires leaves only tag 7; cancelling 7 after it has
        // shown must also remove the posted notification.
        CallJavaInt1(2, 8);
        StatusBarNotification[] shown = shown();
        assertEquals(1, shown.length);
        assertEquals(7, shown[0].getId());
        CallJavaInt1(2, 7);
        assertEquals(0, shown().length);
    }

    @Test
    public void levelEventReachesAppsFlyerWithAnIntegerLevel() {
        CallJavaInt1(9, 12);
        // The level must arrive as the int 12 under af_level, not as text.
        assertEquals(List.of(List.of("af_level_achieved", Map.of("af_level", 12))), sdk);
    }

    @Test
    public void adEventReachesAppsFlyerAsGiven() {
        CallJavaChar3(8, "ad_shown", "unit_1", "0.015");
        // The second and third arguments become af_ad_type and af_ad_name exactly as passed.
        assertEquals(List.of(List.of("ad_shown", Map.of("af_ad_type", "unit_1", "af_ad_name", "0.015"))), sdk);
    }

    @Test
    public void purchaseReachesAppsFlyerInTheSdksOrder() {
        // CallJava takes data, signature, key, price and currency; the SDK must receive key,
        // signature, data, price and currency.
        CallJavaChar5(7, "{\"orderId\":\"1\"}", "sig", "KEY", "0.99", "USD");
        assertEquals(List.of(List.of("KEY", "sig", "{\"orderId\":\"1\"}", "0.99", "USD")), sdk);
    }

    @Test
    public void firebaseEventsAfterAgreement() {
        CallJavaVoid(3);
        // Drops the startTracking record that the agreement adds, leaving only Firebase events.
        sdk.remove(0);
        // Codes 11 to 15 each give one event, and the arguments fill its parameters in order.
        CallJavaChar1(11, "5");
        CallJavaChar2(12, "5", "3");
        CallJavaChar1(13, "6");
        CallJavaChar1(14, "12");
        CallJavaChar1(15, "3");
        assertEquals(List.of("play_stage Bundle[{play_level=5}]", "clear_stage Bundle[{clear_level=5, clear_star=3}]",
                "fail_stage Bundle[{fail_level=6}]", "user_time Bundle[{time_min=12}]",
                "newuser_time Bundle[{ntime_min=3}]"), sdk);
    }

    @Test
    public void javaToCppCallsReachNativeCodeOnTheGLThread() throws Exception {
        // Each JavaToCpp call must reach its native counterpart with the same arguments, in the
        // same order, on the GL thread.
        JavaToCppInt1(1, 2);
        JavaToCppInt2(3, 4, 5);
        JavaToCppChar1(6, "a");
        JavaToCppChar2(7, "b", "c");
        awaitGLThread();
        assertEquals(List.of("nativeCppInt1[1, 2] on GLThread", "nativeCppInt2[3, 4, 5] on GLThread",
                "nativeCppChar1[6, a] on GLThread", "nativeCppChar2[7, b, c] on GLThread"), NativeGame.CALLS);
    }

    @Test
    public void requestsWithoutACaseAreIgnored() throws Exception {
        // Code 5 as a void request and 99 with three strings have no case, so no state, SDK or
        // native call changes.
        CallJavaVoid(5);
        CallJavaChar3(99, "x", "y", "z");
        awaitGLThread();
        assertNull(activity.mFirebaseLogEvent);
        assertEquals(List.of(), sdk);
        assertEquals(List.of(), NativeGame.CALLS);
    }
}
