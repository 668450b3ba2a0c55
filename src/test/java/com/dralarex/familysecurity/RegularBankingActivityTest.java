/*
 * Tests the Banking tab's activity, built from the tab host's intent and set up in field
 * initializers, so each test gets a new activity and WebView. It checks the portal home load with
 * JavaScript on and the progress dialog, the WebViewClient's choice between loading a link in
 * place and sending it out as ACTION_VIEW, and Back stepping through WebView history before the
 * activity finishes.
 */
package com.dralarex.familysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RegularBankingActivityTest {
    private static final String HOME = "https://m.sampleportal.example/gs?msestks=samplecu.xml&stk=home&zqqx=ap";

    private final RegularBankingActivity activity =
            Screens.tab("Banking", RegularBankingActivity.class).setup().get();
    private final WebView webView = Screens.webView(activity);
    private final ShadowWebView shadow = shadowOf(webView);

    @Test
    public void loadsPortalHomeWithDialogUntilPageFinishes() {
        assertEquals(HOME, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.dialog.isShowing());

        // Finishing the home page must dismiss the dialog shown at start.
        shadow.getWebViewClient().onPageFinished(webView, HOME);
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void portalLinksLoadInViewOthersGoOut() {
        WebViewClient client = shadow.getWebViewClient();
        String portal = "https://m.sampleportal.example/gs?stk=accounts";
        assertTrue(client.shouldOverrideUrlLoading(webView, portal));
        assertEquals(portal, shadow.getLastLoadedUrl());

        ShadowActivity started = shadowOf(activity);
        // Sent out: the portal host without the m. prefix, a mailto link, a portal URL with
        // extframe=true and a foreign host; each returns true, starts ACTION_VIEW with the same
        // URL and leaves the WebView on the last portal page.
        for (String url : new String[] {"https://sampleportal.example/gs", "mailto:help@sampleportal.example",
                "https://m.sampleportal.example/gs?extframe=true", "https://maps.example.com/"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = started.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
            assertEquals(portal, shadow.getLastLoadedUrl());
        }
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        shadow.pushEntryToHistory(HOME);
        shadow.pushEntryToHistory("https://m.sampleportal.example/gs?stk=accounts");
        Screens.pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, Back does not go back in the WebView, so the count stays 1 and the
        // activity finishes.
        Screens.pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
