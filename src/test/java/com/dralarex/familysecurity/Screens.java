/*
 * Tests call tab() for an unstarted controller whose intent is the one the tab host holds for a
 * tag, then webView() to reach its page and pressBack() to send Back.
 */
package com.dralarex.familysecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: a tab's activity as the tab screen starts it, its WebView, a Back press. */
final class Screens {

    static <T extends Activity> ActivityController<T> tab(String tag, Class<T> type) {
        TabHost tabHost = Robolectric.setupActivity(MShiftTabBarWidget.class).getTabHost();
        // Building from the tab spec's intent keeps its flags, such as CLEAR_TOP on Locations; the
        // tab screen is set up only to read that intent.
        return Robolectric.buildActivity(type, shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent());
    }

    static WebView webView(Activity activity) {
        // Relies on the WebView being the first child of android.R.id.content; any other view
        // there fails the cast.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
