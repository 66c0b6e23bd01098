/*
 * Drives the app under Robolectric only to print what it shows; it asserts nothing, so it passes
 * whenever no step throws. The splash screen is idled until it starts an activity or shows a
 * dialog. Any notice is printed and confirmed, and the home screen is started from the splash's
 * intent. The visible view tree of each screen reached is then printed through print.
 */
package com.dorsavo.obd.connecteur.dlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.activity.MainActivity;
import com.dorsavo.obd.connecteur.dlc.activity.SplashScreen;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android host's part for scripts/start.sh: launches SplashScreen under Robolectric
 * against the server named by the obd.server setting, lets the catalogue load and the home screen
 * open, and prints what it shows. With -Dlaunch.make and -Dlaunch.model it then goes on as a user
 * would (select car, accept the terms, the make, the model) and prints the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void launch()
    {
        StandIn.pointAppAtSetting();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The looper advances 100 ms per poll, so delayed splash work and posted results can run.
        // peekNextStartedActivity leaves the intent in the list, so getNextStartedActivity below
        // still finds it.
        StandIn.waitFor(() ->
        {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null
                    || ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // When a notice is shown, its message is printed and its positive button tapped. The idle
        // that follows lets the click's work run before the next activity is taken.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null)
        {
            System.out.println("Notice: " + ((TextView) notice.findViewById(android.R.id.message)).getText());
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        Activity home = StandIn.start(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen: " + home.getClass().getSimpleName()
                + (MainActivity.mNoInternet ? " (no connection)" : " (catalogue loaded)"));
        print(home.getWindow().getDecorView());

        // Without both properties the run ends after the home screen. Each value is handed to
        // StandIn.tap on the make screen and the model screen respectively.
        String make = System.getProperty("launch.make");
        String model = System.getProperty("launch.model");
        if (make == null || model == null)
            return;
        home.findViewById(R.id.BSelectCar).performClick();
        ShadowLooper.idleMainLooper();
        // The latest alert dialog may still be the earlier notice, already closed. isShowing keeps
        // that one from being tapped again.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        if (terms != null && terms.isShowing())
            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Activity makes = StandIn.start(shadowOf(home).getNextStartedActivity());
        StandIn.tap(makes, make);
        Activity models = StandIn.start(shadowOf(makes).getNextStartedActivity());
        StandIn.tap(models, model);
        Activity result = StandIn.start(shadowOf(models).getNextStartedActivity());
        // The result screen fills its pager after it starts, so printing waits until
        // StandIn.loaded accepts the pager.
        StandIn.waitFor(() -> StandIn.loaded((ViewGroup) result.findViewById(R.id.pager)));
        System.out.println("Screen: " + result.getClass().getSimpleName());
        print(result.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first, and a view that is not VISIBLE is skipped together with its
     * whole subtree. A TextView prints only when its text is non-empty. Of the images, only
     * R.id.result_image prints, and as its drawable's intrinsic width x height, for example
     * "[picture 600x400]".
     */
    static void print(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && view.getId() == R.id.result_image)
            System.out.println("  [picture " + ((ImageView) view).getDrawable().getIntrinsicWidth()
                    + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
