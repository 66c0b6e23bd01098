/*
 * Checks that successive ad screens alternate between the shop ad and a second ad. Learn more
 * opens each ad's own link in the browser, close finishes the screen, and the second ad also
 * finishes by itself after a delay.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdOneItemActivityTest
{
    /**
     * Returns the address of the view intent started by Learn more, and takes that intent off the
     * started list.
     */
    static String learnMore(AdOneItemActivity ad)
    {
        ad.findViewById(R.id.BLearnMore).performClick();
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    static String title(AdOneItemActivity ad)
    {
        return ((TextView) ad.findViewById(R.id.LTitle)).getText().toString();
    }

    @Test
    public void adsAlternateLearnMoreCloseAndCloseThemselves()
    {
        // Each build is a new instance, yet the ads alternate, so the choice outlives the
        // activity. The order of the three builds therefore matters.
        AdOneItemActivity first = Robolectric.buildActivity(AdOneItemActivity.class).setup().get();
        assertEquals(first.getString(R.string.STR_AD_SHOP_TITLE), title(first));
        assertEquals(AdOneItemActivity.GetShopLink(first), learnMore(first));
        first.findViewById(R.id.BClose).performClick();
        assertTrue(first.isFinishing());

        AdOneItemActivity second = Robolectric.buildActivity(AdOneItemActivity.class).setup().get();
        assertEquals("EOBD-Facile", title(second));
        assertEquals(second.getString(R.string.STR_GOOGLE_PLAY_EOBD_FACILE_LINK), learnMore(second));
        // After 5 s the second ad is still open, and after 6 s in total it has finished, which
        // puts its self-close delay above 5 s and at most 6 s.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(second.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(second.isFinishing());

        // The third build is back on the shop ad, showing the two ads take turns rather than the
        // second one repeating.
        AdOneItemActivity third = Robolectric.buildActivity(AdOneItemActivity.class).setup().get();
        assertEquals(first.getString(R.string.STR_AD_SHOP_TITLE), title(third));
    }
}
