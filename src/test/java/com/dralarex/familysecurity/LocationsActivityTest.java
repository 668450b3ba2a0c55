/*
 * Robolectric tests of the Locations tab's activity, started from the intent the tab host holds
 * for it. Each test sets the shadow GPS provider before setup, then drives the activity through
 * the enable-GPS alert buttons, simulated or last-known fixes, the ten-second timer that hands the
 * find-us URL to the main looper, link routing in the WebViewClient, the progress dialog and Back.
 * JUnit makes a new instance per test, so the location manager shadow and controller fields give
 * each test a fresh activity.
 */
package com.dralarex.familysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LocationsActivityTest {
    /**
     * Base find-us URL; expected loads add optional coordinates then &zqqx=ap, e.g. a fix at 45.5,
     * -122.6 gives FIND_US + "&lat=45.5&long=-122.6&zqqx=ap".
     */
    private static final String FIND_US = "https://m.sampleportal.example/gs?msestks=samplecu.xml&stk=findus";

    private final ShadowLocationManager locationManager = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    private final ActivityController<LocationsActivity> controller = Screens.tab("Locations", LocationsActivity.class);

    /**
     * Provider state must be set before setup(), which runs create, start and resume; with GPS off
     * the activity shows the enable-GPS alert during that setup.
     */
    private LocationsActivity startWithGps(boolean on) {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return controller.setup().get();
    }

    /** GPS off, "Don't Enable": the find-us page without coordinates. */
    private LocationsActivity startWithoutGps() {
        LocationsActivity activity = startWithGps(false);
        // In that alert the positive button is "Don't Enable" and the negative one opens location
        // settings, as the tests below assert.
        click(DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long alertsShown() {
        // Counts only AlertDialogs, so progress dialogs shown by the page stay out of the count.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog).count();
    }

    @Test
    public void gpsFixIsAddedToFindUsUrlAfterTenSeconds() throws InterruptedException {
        ShadowWebView webView = shadowOf(Screens.webView(startWithGps(true)));
        // A GPS fix alone loads nothing; the URL waits for the timer.
        locationManager.simulateLocation(location(LocationManager.GPS_PROVIDER, 45.5, -122.6));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webView.getLastLoadedUrl());
        assertEquals(FIND_US + "&lat=45.5&long=-122.6&zqqx=ap", urlAfterTimer(webView));
    }

    @Test
    public void withoutGpsFixTheNetworksLastLocationIsAdded() throws InterruptedException {
        // Only the network provider has a last known location, and no fix is simulated, so the
        // timer uses that location.
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
                location(LocationManager.NETWORK_PROVIDER, 45.4, -122.7));
        ShadowWebView webView = shadowOf(Screens.webView(startWithGps(true)));
        assertEquals(FIND_US + "&lat=45.4&long=-122.7&zqqx=ap", urlAfterTimer(webView));
    }

    /** The URL that the 10 s GPS timer hands to the page, through the main thread. */
    private static String urlAfterTimer(ShadowWebView webView) throws InterruptedException {
        // The timer posts its load to the main looper from another thread; polling isIdle every
        // 100 ms, for at most 15 s, waits for that post without running it, so the page can be
        // shown empty until idle() runs the task.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int waited = 0; main.isIdle() && waited < 15000; waited += 100)
            Thread.sleep(100);
        assertNull(webView.getLastLoadedUrl());
        main.idle();
        return webView.getLastLoadedUrl();
    }

    @Test
    public void timerLoadsNothingOnceDestroyed() throws InterruptedException {
        ShadowWebView webView = shadowOf(Screens.webView(startWithGps(true)));
        // After destroy, waiting 11 s, past the 10 s timer, and then idling the looper must still
        // load no page.
        controller.pause().stop().destroy();
        Thread.sleep(11000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webView.getLastLoadedUrl());
    }

    @Test
    public void gpsOffDontEnableLoadsFindUsWithoutCoordinates() {
        LocationsActivity activity = startWithoutGps();
        assertEquals("Enable GPS...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(FIND_US + "&zqqx=ap", shadowOf(Screens.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void enableGpsOpensSettingsAndTheReturnChecksOnce() {
        LocationsActivity activity = startWithGps(false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // restart() runs onRestart and onStart.
        controller.pause().stop().restart().resume();
        // Returning from settings shows the alert once more, making two; a second restart adds
        // none.
        assertEquals(2, alertsShown());
        controller.pause().stop().restart().resume();
        assertEquals(2, alertsShown());
    }

    @Test
    public void mapAndTelLinksGoOutOthersLoadInView() {
        LocationsActivity activity = startWithoutGps();
        WebView webView = Screens.webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Map and tel links each start an ACTION_VIEW intent carrying the same URL.
        for (String url : new String[] {"http://maps.google.com/?q=branch", "tel:5035550100"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        String branch = "https://m.sampleportal.example/gs?stk=branch";
        // Other links also return true but load in this WebView and start no activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, branch));
        assertEquals(branch, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dialogFollowsLoadsAndBackStepsThroughHistory() {
        LocationsActivity activity = startWithoutGps();
        WebView webView = Screens.webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Finishing a page hides the progress dialog and loading any resource shows it again.
        client.onPageFinished(webView, FIND_US);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        client.onLoadResource(webView, FIND_US);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(webView).pushEntryToHistory(FIND_US);
        shadowOf(webView).pushEntryToHistory(FIND_US + "&branch=2");
        // With two history entries, Back goes back once in the WebView and the activity keeps
        // running.
        Screens.pressBack(activity);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void locationUpdatesStopOnPauseAndStartAgainOnResume() {
        LocationsActivity activity = startWithGps(false);
        controller.pause();
        // The activity itself is the location listener: removed on pause and registered again on
        // resume, even with GPS off.
        assertFalse(locationManager.getLocationUpdateListeners().contains(activity));
        controller.resume();
        assertTrue(locationManager.getLocationUpdateListeners().contains(activity));
    }
}
