package com.dralarex.familysecurity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/**
 * Tab screen with a banking tab and a locations tab. Each tab runs its own activity inside the
 * TabHost.
 */
public class MShiftTabBarWidget extends TabActivity {
    private TabHost tabHost;
    private Resources res;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
         
        res = getResources();
        // TabHost object reference
        tabHost = getTabHost(); 
        
        // Creating TabSpec
        // Setting Intent to Other Activity Class on Tab Selection
        Intent intentOne = new Intent().setClass(this, RegularBankingActivity.class);
        // Setting Tag, Indicator and Content for tab
        TabSpec regular = tabHost.newTabSpec("Banking")
                                        .setIndicator("Banking",res.getDrawable(R.drawable.ic_tab_dollarsign))
                                        .setContent(intentOne);
        // Adding above created tab to TabHost
        tabHost.addTab(regular);
 
        // Creating TabSpec for Locations
        Intent intentTwo = new Intent().setClass(this, LocationsActivity.class);
        // Setting Tag, Indicator and for tab
        TabSpec locations = tabHost.newTabSpec("Locations")
                            .setIndicator("Locations",res.getDrawable(R.drawable.ic_tab_locations))
                            .setContent(intentTwo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Adding above created tab to TabHost
        tabHost.addTab(locations);
        
        // Index 0 is the banking tab, because it was added first.
        tabHost.setCurrentTab(0);
    }
}
