/*
 * Tests the splash screen. Once it has loaded the catalogue, it opens the home screen after a
 * three-second delay. An offline start uses the catalogue saved by an earlier run and sets
 * MainActivity.mNoInternet, after which the home screen refuses selection. With no service and
 * nothing saved, a no-data dialog appears, and its OK button opens the home screen.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.SET;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest
{
    /**
     * The makes in the order both the service and the saved copy are expected to list them.
     */
    static final String[] LISTED_MAKES = { "Acura", "Audi", "Peugeot", "Zastava" };

    @Before
    public void setUp() throws Exception
    {
        StandIn.fresh();
    }

    /**
     * Starts the splash screen, waits for the catalogue request to end, then for the delayed
     * opening of the home screen.
     */
    static SplashScreen startAndWaitForHome()
    {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Data data = Data.create(splash);
        StandIn.waitFor(() -> data.getManufacturers(false).length > 0);
        // Before the delay has passed, nothing has been started.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advances the main looper's clock by three seconds so the delayed start runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertHome(shadowOf(splash).getNextStartedActivity());
        assertArrayEquals(LISTED_MAKES, data.getManufacturers(false));
        return splash;
    }

    static void assertHome(Intent next)
    {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void catalogueLoadsThenHomeOpensAfterThreeSeconds()
    {
        startAndWaitForHome();
        // mNoInternet is static, so it keeps its value across activities; an online start leaves
        // it false.
        assertFalse(MainActivity.mNoInternet);
    }

    @Test
    public void offlineStartUsesSavedCatalogueAndHomeMarksNoConnection() throws Exception
    {
        startAndWaitForHome();
        // The first run saves the catalogue; closing the service address then forces the second
        // run to use that saved copy.
        StandIn.pointAppAt(StandIn.closedAddress());

        SplashScreen splash = startAndWaitForHome();
        assertTrue(MainActivity.mNoInternet);

        // Terms are accepted so the tap reaches the no-data check, which shows its notice and
        // starts nothing.
        SET.SetCguAcceptedVersion(splash, 1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.BSelectCar).performClick();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.STR_OBD_CONN_NO_DATA), message.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noServiceAndNothingSavedShowsNoDataThenOkGoesHome() throws Exception
    {
        // The service is closed before any successful start in this test, so there is no saved
        // catalogue to fall back on.
        StandIn.pointAppAt(StandIn.closedAddress());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.STR_OBD_CONN_NO_DATA), message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK starts the home screen and finishes the splash screen; the wait ends once it
        // is finishing.
        StandIn.waitFor(() -> splash.isFinishing());
        assertHome(shadowOf(splash).getNextStartedActivity());
    }
}
