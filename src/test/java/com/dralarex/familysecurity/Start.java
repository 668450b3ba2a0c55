/*
 * Walks the launch path and prints what each screen shows: the launcher intent opens the splash,
 * 3000 ms of main-looper time make it start the tab screen, and the current tab's intent starts
 * the page activity. Each activity is built from the intent the step before produced, so the
 * output follows the actual chain of started activities rather than classes named in advance.
 */
package com.dralarex.familysecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a launcher does, under Robolectric, and prints each screen. Not a test: the
 * README runs it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dralarex.familysecurity"));
        ImageView image = splash.findViewById(R.id.ImageView01);
        // Prints the resource entry name of the id the image's drawable was created from.
        System.out.println("  ImageView01 shows @drawable/"
                + splash.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        System.out.println("  after 3000 ms: finishing " + splash.isFinishing());

        TabHost tabHost = ((TabActivity) launch(shadowOf(splash).getNextStartedActivity())).getTabHost();
        // The shadow's tabSpecs field is read with ReflectionHelpers to list every tab in the
        // order it holds them.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        for (TabHost.TabSpec spec : specs)
            System.out.println("  tab " + shadowOf(spec).getIndicatorLabel()
                    + (spec.getTag().equals(tabHost.getCurrentTabTag()) ? " (current)" : ""));

        Activity page = launch(shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
        WebView webView = Screens.webView(page);
        System.out.println("  WebView loads " + shadowOf(webView).getLastLoadedUrl());
        // Reports the most recent dialog and whether it is still up after setup; no page-finished
        // callback runs here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("  " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : " closed"));
    }

    private static Activity launch(Intent intent) throws Exception {
        // Prints the short class name before setup, so each screen's lines follow its name; setup
        // runs create, start and resume.
        System.out.println(intent.getComponent().getShortClassName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
