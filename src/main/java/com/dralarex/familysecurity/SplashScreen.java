/*
 * Shows a splash layout for displayTime milliseconds, then closes itself and opens the tab
 * activity; the delayed callback is removed if the splash is destroyed first.
 */
package com.dralarex.familysecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {
    protected int displayTime = 3000;  // milliseconds
    protected Handler splashScreenHandler = null;
    protected Runnable splashRunnable = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.drawable.splash);
        splashRunnable = new Runnable() {
            public void run() {
                exitSplash();
            }
        };
        splashScreenHandler = new Handler();
        splashScreenHandler.postDelayed(splashRunnable, displayTime);
    }//end of onCreate

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps exitSplash from starting the tab activity after the user has
        // already left the splash.
        splashScreenHandler.removeCallbacks(splashRunnable);
    }
    
    private void exitSplash() {
        // Finishing first takes the splash off the back stack, so Back from the tabs does not
        // return to it.
        finish();  // finish this Activity
        Intent intent = new Intent().setClass(this, MShiftTabBarWidget.class);
        startActivity(intent);
    }
}
