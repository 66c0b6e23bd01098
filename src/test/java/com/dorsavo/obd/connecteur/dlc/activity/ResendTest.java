/*
 * Checks that a contribution whose upload failed is kept and sent again exactly once, whether the
 * home screen or the step screen starts next. For each of the two activity classes, the test
 * points Data.HOST at a closed address, contributes, and expects the failure text. It then points
 * the app back at the service, builds the activity twice, and expects a single server entry that
 * carries the form values and three photo slots.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;
import com.dorsavo.obd.connecteur.dlc.model.Submission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResendTest
{
    @Before
    public void setUp() throws IOException
    {
        StandIn.fresh();
    }

    @Test
    public void failedSubmissionIsSentAgainOnceByNextHomeOrContribution() throws Exception
    {
        for (Class<? extends Activity> next : Arrays.asList(MainActivity.class, StepActivity.class))
        {
            // The nanoTime suffix gives each loop a model name of its own, so uploaded() cannot
            // match entries left by an earlier pass or test.
            String model = "Resend-" + System.nanoTime();
            Data.HOST = StandIn.closedAddress();
            Activity done = VehicleFormTest.contribute("Peugeot", model);
            TextView status = done.findViewById(R.id.LSubmitStatus);
            assertEquals(done.getString(R.string.STR_UPLOAD_FAILED), status.getText().toString());

            StandIn.pointAppAtSetting();
            Robolectric.buildActivity(next).setup();
            // Waits until the entry reaches the server and the saved request is cleared; the
            // second build below must then send nothing, which keeps the count at one.
            StandIn.waitFor(() -> !VehicleFormTest.uploaded(model).isEmpty() && pending(done).isEmpty());
            Robolectric.buildActivity(next).setup();
            ShadowLooper.idleMainLooper();

            assertEquals(1, VehicleFormTest.uploaded(model).size());
            JSONObject entry = VehicleFormTest.uploaded(model).get(0);
            assertEquals("Peugeot tester comment 3", entry.getString("b") + " " + entry.getString("d") + " " + entry.getString("l"));
            assertEquals("nop", VehicleFormTest.photoSlots(entry));
        }
    }

    /**
     * Returns the request saved under Submission.REQUEST in the Submission preferences, or "" when
     * none is stored.
     */
    private static String pending(Context context)
    {
        return context.getSharedPreferences(Submission.PREFERENCES, Context.MODE_PRIVATE).getString(Submission.REQUEST, "");
    }
}
