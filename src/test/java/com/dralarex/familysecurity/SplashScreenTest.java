/*
 * Checks that the launcher intent opens SplashScreen, which shows ImageView01 and, 3000 ms after
 * create, starts the tab screen and finishes. The main looper clock is moved by hand: 2999 ms
 * leaves nothing started, and one more millisecond runs the delayed start.
 */
package com.dralarex.familysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsSplashFor3000msThenOpensTabScreen() {
        // Resolves the launch intent from the package manager, as a launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dralarex.familysecurity");
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // create() alone: later lifecycle steps move the clock on by a few frames.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).create().get();
        assertNotNull(splash.findViewById(R.id.ImageView01));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // At exactly 3000 ms the splash both starts MShiftTabBarWidget and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MShiftTabBarWidget.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
