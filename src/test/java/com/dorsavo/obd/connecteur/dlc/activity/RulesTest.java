/*
 * Tests two usage rules. Within one day, up to two distinct vehicles open results and reopening
 * one already used is still allowed, while a new day empties both slots. The rating question comes
 * back only after an update from an older release. The home screen is rebuilt between steps
 * because that is where the day and release checks run.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.SET;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        StandIn.fresh();
    }

    /**
     * Taps the model row, idles the looper, and returns true only if a ResultActivity was started;
     * a refused tap starts nothing and gives false.
     */
    static boolean opens(Activity models, String model)
    {
        StandIn.tap(models, model);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(models).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(ResultActivity.class.getName());
    }

    @Test
    public void usedVehiclesStayAllowedAndANewDayEmptiesTheSlots()
    {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.loadCatalogue(home);
        Activity models = StandIn.start(new Intent(home, SelectMakeModelActivity.class)
                .putExtra(SelectMakeModelActivity.IS_MAKE, false)
                .putExtra(SelectMakeModelActivity.IS_SELECTION, true)
                .putExtra(SelectMakeModelActivity.MAKE_STR_SELECTED, "Audi")
                .putExtra(SelectMakeModelActivity.MAKE_IDX_SELECTED, 3));

        assertTrue(opens(models, "A3"));
        assertTrue(opens(models, "A4"));
        // A3 and A4 fill both slots, so a third model is refused, while A3 itself still opens.
        assertFalse(opens(models, "Q5"));
        assertTrue(opens(models, "A3"));

        // Rebuilding the home screen on the same day keeps the slots full.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(opens(models, "Q5"));
        // A last-usage date in the past makes the next home screen treat today as a new day and
        // free the slots.
        SET.SetLastUsageDate(ctx, "01-01-2000");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(opens(models, "Q5"));
    }

    /**
     * Stores the given release, a selection count of two and the do-not-ask flag, then builds a
     * home screen. It returns true only if a new dialog with the rating title appeared; the latest
     * dialog persists between builds, so it is compared by identity with the one captured before.
     */
    boolean promptsAfterUpdateFrom(String release)
    {
        SET.SetLastRelease(ctx, release);
        SET.SetStatsMakeSelection(ctx, 2);
        SET.SetReviewDoNotAskAgain(ctx, true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown != before
                && ctx.getString(R.string.STR_DO_YOU_LIKE_APP).equals(shadowOf(shown).getTitle().toString());
    }

    @Test
    public void onlyANewerReleaseAsksForARatingAgain()
    {
        // With an older stored release the home screen clears the do-not-ask flag and asks; with a
        // stored release equal to the running one the flag stays set and nothing is asked.
        assertTrue(promptsAfterUpdateFrom("2.16.999"));
        assertFalse(promptsAfterUpdateFrom("2.17.1017"));
        // A downgrade leaves the flag as it is.
        assertFalse(promptsAfterUpdateFrom("2.17.1018"));
    }
}
