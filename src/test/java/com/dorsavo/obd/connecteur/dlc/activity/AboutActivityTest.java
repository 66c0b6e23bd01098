/*
 * Checks the about screen once it is opened from the home screen's button: the version and company
 * texts, then the three buttons. The contact button starts an intent that wraps a SENDTO email in
 * EXTRA_INTENT, addressed to AboutActivity.EMAIL. The web site button starts a view intent on the
 * shop address, and close finishes the screen.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest
{
    @Test
    public void aboutShowsVersionCompanyContactWebSiteAndCloses()
    {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.BAbout).performClick();
        AboutActivity about = (AboutActivity) Robolectric.buildActivity(AboutActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // The expected texts are literals, so a changed version name or company text fails here.
        assertEquals("Version 2.17.1017", ((TextView) about.findViewById(R.id.LVersion)).getText().toString());
        assertEquals("EXAMPLE COMPANY", ((TextView) about.findViewById(R.id.LCompanyName)).getText().toString());

        about.findViewById(R.id.BContactUs).performClick();
        // getNextStartedActivity removes each intent it returns, so each click is checked against
        // its own intent.
        Intent email = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(AboutActivity.EMAIL, email.getData().getSchemeSpecificPart());

        about.findViewById(R.id.BWebSite).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("https://www.shop.example/"));

        about.findViewById(R.id.BClose).performClick();
        assertTrue(about.isFinishing());
    }
}
