/*
 * Drives CommonApiImpl end to end under Robolectric against a local PortalStub, which
 * HttpRequester reaches through the mpg.host property. The test class itself is the login callback
 * and the server status listener, so every callback lands in events. Later tests build on state
 * left by earlier ones, such as the uid and token LoginService kept. Requests finish on real
 * background threads, so waitFor polls a condition while idling the main looper to deliver the
 * posted callbacks.
 */
package com.meta.android.mpg.common.api.service;

import static android.os.Looper.getMainLooper;
import static com.meta.android.mpg.common.EventResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.R;
import com.meta.android.mpg.common.api.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import portal.PortalStub;

// The SDK's singletons live through the run, in name order; each test has a new Application.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommonApiImplTest implements LoginCallback, ServerStatusListener {
    /**
     * Static, so one stub serves the whole run; setUp only clears and refills its data.
     */
    private static PortalStub stub;
    private final CommonApiImpl api = CommonApiImpl.getInstance();
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (stub == null) {
            stub = new PortalStub(0, new Properties());
        }
        stub.data.clear();
        stub.orders.clear();
        // Ties app id app-1 to this package, which init() relies on. The notice entries take the
        // form count|text, as the later checks on "3 packs" and packCount 3 show.
        stub.data.setProperty("app.app-1", application.getPackageName());
        stub.data.setProperty("notice.1", "3|3 packs");
        stub.data.setProperty("notice.2", "0|no vouchers");
        // Points every SDK request at the stub. Some tests append /down to make requests fail.
        System.setProperty("mpg.host", stub.host());
    }

    /**
     * Before a successful init, login, pay and an unknown app id each report ERROR_INIT_FAIL.
     * After init, a null activity gives ERROR_ACTIVITY_NULL and the /down host gives
     * ERROR_LOGIN_FAIL.
     */
    @Test
    public void a_initSdkAndTheRefusals() throws Exception {
        api.login(activity(), this);
        api.pay(activity(), "order-1", "gold", 2, 10, events::add);
        api.initSdk(application, "unknown", events::add);
        assertEquals(List.of(ERROR_INIT_FAIL, ERROR_INIT_FAIL, ERROR_INIT_FAIL), events(3));
        // An activity resumed before any successful init is not recorded by ActivityHolder.
        activity();
        assertNull(ActivityHolder.getInstance().getCurrentActivity());
        init();
        api.login(null, this);
        System.setProperty("mpg.host", stub.host() + "/down");
        api.login(activity(), this);
        assertEquals(List.of(ERROR_ACTIVITY_NULL, ERROR_LOGIN_FAIL), events(2));
    }

    @Test
    public void checkUpgradeShowsNewerVersionAndLoginGoesOnAfterLater() throws Exception {
        init();
        Activity activity = activity();
        // Offers version 2 with a download URL and the message the dialog must show.
        stub.data.setProperty("upgrade." + application.getPackageName(), "2|https://dl.example/g.apk|Version 2");
        api.checkUpgrade(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        clickUpgrade(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("https://dl.example/g.apk"), shadowOf(activity).getNextStartedActivity().getData());
        api.login(activity, this);
        // The login went to the upgrade dialog rather than the portal, so nothing has been
        // reported yet.
        assertTrue(events.isEmpty());
        clickUpgrade(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(events(1).get(0) instanceof String);
    }

    /**
     * Auto login reuses the stored token, so the uid matches the earlier one even though the
     * device id changed. The overlay and the notice rows then appear on the next activity that
     * resumes, not on the current one.
     */
    @Test
    public void loginAutoReloginsToSameUidAndShowsOverlayOnNextResumeOfThatClass() throws Exception {
        Object uid = LoginService.getInstance().uid;
        // A login by device id would give another uid now.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        init();
        Activity activity = activity();
        api.login(activity, this, true);
        assertEquals(uid, events(1).get(0));
        // The overlay is not in the decor of the activity that was already resumed when login ran.
        assertNotSame(decor(activity), overlayParent());
        Activity next = activity();
        assertSame(decor(next), overlayParent());
        assertSame(next, OverlayManager.getInstance().overlayView.getContext());
        // Notice rows appear later, once the notice reply arrives, and use the newest activity as
        // context.
        waitFor(() -> next.findViewById(R.id.packTv) != null);
        assertSame(next, next.findViewById(R.id.packTv).getContext());
    }

    /**
     * Login attaches the overlay and shows a notice popup that is gone 2 s later. With only the
     * voucher row non-zero, the pack row is hidden. setViewEnabled type 3 leaves the overlay, and
     * type 4 removes it.
     */
    @Test
    public void loginShowsOverlayAndNoticeRowsAndSetViewEnabledTogglesOverlay() throws Exception {
        init();
        Activity activity = activity();
        View decor = decor(activity);
        api.login(activity, this);
        assertTrue(events(1).get(0) instanceof String);
        assertSame(decor, overlayParent());
        waitFor(() -> decor.findViewById(R.id.packTv) != null);
        assertEquals("3 packs", ((TextView) decor.findViewById(R.id.packTv)).getText().toString());
        assertEquals(3, RewardManager.getInstance().packCount);
        // Advances the main looper by 2 s so the popup's delayed removal runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(decor.findViewById(R.id.packTv));
        stub.data.setProperty("notice.1", "0|none");
        stub.data.setProperty("notice.2", "2|2 vouchers");
        api.login(activity, this);
        waitFor(() -> decor.findViewById(R.id.packTv) != null);
        assertEquals(View.GONE, decor.findViewById(R.id.packLayout).getVisibility());
        api.setViewEnabled(activity, 3, false);
        assertSame(decor, overlayParent());
        api.setViewEnabled(activity, 4, false);
        assertNull(overlayParent());
    }

    @Test
    public void maintenanceFoundByPollingOrPayShowsPopupRemovesOverlayAndTellsListener() throws Exception {
        init();
        Activity activity = activity();
        api.setViewEnabled(activity, 4, true);
        api.setServerStatusListener(this);
        // Starts polling with no activity; this first round finds no maintenance data.
        MaintainManager.getInstance().checkServerTime(null);
        settle();
        stub.data.setProperty("maintain.title", "Maintenance");
        stub.data.setProperty("maintain.content", "Back at <b>10:00</b>");
        settle();
        assertTrue(events.isEmpty());
        // Advancing 1 s lets the next poll see the maintenance entries set above.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        events(1);
        // The HTML tags in the content are rendered, leaving the plain text "Back at 10:00".
        assertEquals("Back at 10:00", ((TextView) activity.findViewById(R.id.maintainContentTv)).getText().toString());
        assertNull(overlayParent());
        activity.findViewById(R.id.maintainBtn).performClick();
        assertEquals(List.of("stop", "confirm"), events);
        Activity next = activity();
        api.pay(activity, "order-1", "gold", 2, 10, null);
        waitFor(() -> next.findViewById(R.id.maintainTitleTv) != null);
        assertSame(next, next.findViewById(R.id.maintainTitleTv).getContext());
    }

    /**
     * A login followed by pay fails without the paid flag, while the stub records the order under
     * the login uid. With the feature switch on, login shows neither overlay nor notices, and pay
     * with options succeeds and sends the key.
     */
    @Test
    public void payOnBothPathsSucceedsOnlyWhenPaid() throws Exception {
        init();
        api.login(activity(), this);
        api.pay(activity(), "order-1", "gold", 2, 10, events::add);
        assertEquals(ERROR_PAY_FAIL, events(2).get(1));
        // events.get(0) is the uid from loginSuccess.
        assertEquals(events.get(0), stub.orders.get(0).get("uid"));
        Bundle metaData = new Bundle();
        metaData.putBoolean("mpg_feature_switch", true);
        // Sets the manifest meta-data that FeatureSwitch reads, so the next init sees the switch
        // on.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = metaData;
        init();
        Activity activity = activity();
        api.login(activity, this);
        events(1);
        settle();
        assertNull(overlayParent());
        assertNull(decor(activity).findViewById(R.id.packTv));
        api.setViewEnabled(activity, 4, true);
        // Hides the pad and stores key k; the overlay must stay detached through the following
        // pay.
        api.setPayOptions(false, true, "k");
        // Makes the stub report the next order as paid.
        stub.paid = true;
        api.pay(activity, "order-2", "gold", 2, 10, events::add);
        assertNull(overlayParent());
        assertEquals(SUCCESS, events(2).get(1));
        assertEquals("k", stub.orders.get(1).get("key"));
    }

    /**
     * When server-time requests fail, two retries follow at once, giving 3 failures, and the next
     * attempt comes only after 15 minutes.
     */
    @Test
    public void serverTimeFailuresRetryTwiceAtOnceThenAfterFifteenMinutes() throws Exception {
        init();
        System.setProperty("mpg.host", stub.host() + "/down");
        MaintainManager.getInstance().checkServerTime(activity());
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(14));
        settle();
        // No fourth failure by minute 14; it needs the full 15 minutes.
        assertEquals(3, serverTimeFailures());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> serverTimeFailures() == 4);
    }

    @Override
    public void loginSuccess(String uid, String token) {
        events.add(uid);
    }

    @Override
    public void loginFail(EventResult eventResult) {
        events.add(eventResult);
    }

    @Override
    public void onReceiveServerStop() {
        events.add("stop");
    }

    @Override
    public void onConfirmServerStop() {
        events.add("confirm");
    }

    /**
     * Initialises for app-1 and requires SUCCESS. It then idles 300 ms so follow-up requests
     * started by init finish before events is cleared.
     */
    private void init() throws InterruptedException {
        events.clear();
        api.initSdk(application, "app-1", events::add);
        assertEquals(SUCCESS, events(1).get(0));
        settle();
        events.clear();
    }

    /**
     * Waits until at least count events exist and returns the whole live list, so get(i) counts
     * from the first event.
     */
    private List<Object> events(int count) throws InterruptedException {
        waitFor(() -> events.size() >= count);
        return events;
    }

    /**
     * setup() drives the activity through create, start and resume, which is what the resume
     * listeners react to.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Needs an overlay to have been inflated earlier; returns null once that overlay is detached.
     */
    private static Object overlayParent() {
        return OverlayManager.getInstance().overlayView.getParent();
    }

    /**
     * Checks that the latest dialog is the version 2 offer, clicks the given button, and runs the
     * work it posted to the main thread.
     */
    private static void clickUpgrade(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Counts logged lines from failed server-time requests, as recorded by ShadowLog.
     */
    private static long serverTimeFailures() {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("getServerTime fail")).count();
    }

    /**
     * Keeps polling and idling the main looper for 300 ms of wall time, so background requests can
     * finish and post their callbacks.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Checks every 20 ms, idling the main looper between checks so callbacks posted from request
     * threads run. Fails with "timed out" after 5 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
