/*
 * Checks the tab screen after setup: a Banking and a Locations tab, with Banking current. For each
 * tab it compares the indicator label, the drawable resource the icon was created from and the
 * activity class named by the content intent.
 */
package com.dralarex.familysecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MShiftTabBarWidgetTest {

    @Test
    public void bankingAndLocationsTabsWithBankingCurrent() {
        TabHost tabHost = Robolectric.setupActivity(MShiftTabBarWidget.class).getTabHost();
        ShadowTabHost shadow = shadowOf(tabHost);
        assertEquals("Banking", tabHost.getCurrentTabTag());

        ShadowTabHost.ShadowTabSpec banking = shadowOf(shadow.getSpecByTag("Banking"));
        assertEquals("Banking", banking.getIndicatorLabel());
        assertEquals(R.drawable.ic_tab_dollarsign, shadowOf(banking.getIndicatorIcon()).getCreatedFromResId());
        assertEquals(RegularBankingActivity.class.getName(), banking.getContentAsIntent().getComponent().getClassName());

        ShadowTabHost.ShadowTabSpec locations = shadowOf(shadow.getSpecByTag("Locations"));
        assertEquals("Locations", locations.getIndicatorLabel());
        assertEquals(R.drawable.ic_tab_locations, shadowOf(locations.getIndicatorIcon()).getCreatedFromResId());
        Intent intent = locations.getContentAsIntent();
        assertEquals(LocationsActivity.class.getName(), intent.getComponent().getClassName());
        // Masking the flags means only FLAG_ACTIVITY_CLEAR_TOP must be set on the Locations
        // intent; other flags do not fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
