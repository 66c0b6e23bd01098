/*
 * Robolectric tests of the home screen's select-car button and its rating prompt. On the first tap
 * a terms dialog appears: its negative button starts nothing, its neutral button opens a web page,
 * and its positive button starts the make list, after which later taps skip the dialog. Once two
 * selections have been counted, the rating question shows on the next home screen, and only once
 * per release. Each test begins with StandIn.fresh() and a newly built home activity, and the
 * helpers below press dialog buttons and read dialog titles.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.SET;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    MainActivity home;

    @Before
    public void setUp() throws Exception
    {
        StandIn.fresh();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a button of the most recent dialog, then idles the main looper so that posted work,
     * such as a follow-up dialog or a started activity, runs before the caller asserts. It returns
     * the dialog that was pressed, not any dialog the click opened, so title(press(...)) reads the
     * pressed dialog's own title.
     */
    static AlertDialog press(int button)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static String title(AlertDialog dialog)
    {
        return shadowOf(dialog).getTitle().toString();
    }

    void selectCar()
    {
        home.findViewById(R.id.BSelectCar).performClick();
    }

    @Test
    public void termsOnFirstSelectCarCancelShowAccept()
    {
        selectCar();
        // The pressed dialog was the terms dialog, and cancelling it starts no activity.
        assertEquals(home.getString(R.string.STR_CGU_TITLE), title(press(DialogInterface.BUTTON_NEGATIVE)));
        assertNull(shadowOf(home).getNextStartedActivity());

        selectCar();
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.vendor.example/cgu/cgu-app-connector.php", terms.getDataString());

        selectCar();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent makes = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectMakeModelActivity.class.getName(), makes.getComponent().getClassName());
        assertTrue(makes.getBooleanExtra(SelectMakeModelActivity.IS_MAKE, false));

        // Accepted once: the next tap starts the selection at once.
        AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
        selectCar();
        assertSame(accepted, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SelectMakeModelActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratePromptAfterTwoSelectionsOnceARelease()
    {
        // Terms are marked accepted up front so each tap goes straight to selection and counts
        // once; after one selection a rebuilt home screen shows no dialog, and after the second
        // the next rebuild asks.
        SET.SetCguAcceptedVersion(home, 1);
        selectCar();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        selectCar();

        // No, then help us, then the e-mail.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative answer to the rating question opens a help-us dialog, and the positive
        // button there starts a chooser that wraps an e-mail intent; the address is read from that
        // intent's data.
        assertEquals(home.getString(R.string.STR_DO_YOU_LIKE_APP), title(press(DialogInterface.BUTTON_NEGATIVE)));
        AlertDialog helpUs = press(DialogInterface.BUTTON_POSITIVE);
        TextView message = helpUs.findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.STR_HELP_US_IMPROVE_APP), message.getText().toString());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@vendor.example", email.getData().getSchemeSpecificPart());

        // Once a release: the next home screen asks nothing.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptYesAsksPlayForTheReview()
    {
        // The selection count is set to two directly, so the very next home screen shows the
        // rating question and its positive answer is pressed.
        SET.SetStatsMakeSelection(home, 2);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = press(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> true);
        // No Play Store here: the review request ends unsuccessful and nothing more shows.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
