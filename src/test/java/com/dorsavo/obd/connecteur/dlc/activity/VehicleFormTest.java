/*
 * Tests the contribution form. An empty submission is refused; the make can be added through a
 * bottom sheet or picked from the list, and the year is picked from a popup. The form is then sent
 * through a progress screen to a done screen, and the entry is read back from the server's
 * catalogue. contribute, uploaded and photoSlots are shared with ResendTest, and they rely on
 * model names made unique with nanoTime so that each one finds only its own entry.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.fragment.AddMakeBottomSheet;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleFormTest
{
    @Before
    public void setUp() throws IOException
    {
        StandIn.fresh();
    }

    @Test
    public void formWithPickedMakeAndYearIsSentAndDoneScreenGoesHome() throws Exception
    {
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        StandIn.loadCatalogue(step);
        VehicleInfoFormActivity form = ContributeTest.form(step);

        // Sending the empty form shows the incorrect-form notice and starts nothing.
        form.findViewById(R.id.LBottom).performClick();
        TextView notice = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(form.getString(R.string.STR_FORM_INCORRECT), notice.getText().toString());
        assertNull(shadowOf(form).peekNextStartedActivity());

        SelectMakeModelActivity makes = (SelectMakeModelActivity) pick(form, R.id.form_manufacturer_edit);
        // This button on the make list opens the add-make sheet, and the typed make goes back to
        // the form; picking a listed make afterwards replaces it.
        makes.findViewById(R.id.VExpandForPicture).performClick();
        Dialog sheet = ContributeTest.sheet(makes, AddMakeBottomSheet.class);
        ((EditText) sheet.findViewById(R.id.add_make_edit)).setText("Lada");
        sheet.findViewById(R.id.add_make_action).performClick();
        ContributeTest.reply(form, makes);
        assertEquals("Lada", text(form, R.id.form_manufacturer_edit));
        makes = (SelectMakeModelActivity) pick(form, R.id.form_manufacturer_edit);
        StandIn.tap(makes, "Peugeot");
        ContributeTest.reply(form, makes);

        Activity popup = pick(form, R.id.form_year);
        ListView years = popup.findViewById(R.id.LVPopup);
        assertEquals(FileUtils.getYears().length, years.getCount());
        // Position 3 selects the fourth year, so the field must show FileUtils.getYears()[3].
        years.performItemClick(null, 3, 3);
        ContributeTest.reply(form, popup);
        assertEquals(FileUtils.getYears()[3], text(form, R.id.form_year));

        String model = "Form-" + System.nanoTime();
        ((EditText) form.findViewById(R.id.form_model_edit)).setText(model);
        Activity done = send(form, "tester");
        assertEquals(form.getString(R.string.STR_UPLOAD_SUCCEED), text(done, R.id.LSubmitStatus));
        JSONObject entry = uploaded(model).get(0);
        // Five fields of the entry are joined in a fixed order so that one assertion checks them
        // all.
        assertEquals("45 Peugeot tester comment 1 comment 1", entry.getString("a") + " " + entry.getString("b")
                + " " + entry.getString("d") + " " + entry.getString("f") + " " + entry.getString("j"));
        // "nop" means that three of the four photo keys are filled and q is empty.
        assertEquals("nop", photoSlots(entry));

        done.findViewById(R.id.BViewOffers).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(done).getNextStartedActivity().getAction());
        // After the offers button has started a view intent, both the done screen and the form
        // must lead back home.
        assertGoesHome(done, R.id.BBackHome);
        assertGoesHome(form, R.id.BClose);
    }

    @Test
    public void twoContributionsInARowEachSendThreePhotos() throws Exception
    {
        // The second contribution must still send three photos, so nothing left over from the
        // first one may reduce them.
        for (String model : new String[] {"First-" + System.nanoTime(), "Second-" + System.nanoTime()})
        {
            contribute("Peugeot", model);
            assertEquals("nop", photoSlots(uploaded(model).get(0)));
        }
    }

    /**
     * A whole contribution: the photo steps, the form filled in and sent; returns the done screen.
     */
    static Activity contribute(String make, String model) throws IOException
    {
        // Make, model and year are typed straight into the fields instead of going through the
        // pickers.
        VehicleInfoFormActivity form = ContributeTest.form(Robolectric.buildActivity(StepActivity.class).setup().get());
        ((EditText) form.findViewById(R.id.form_manufacturer_edit)).setText(make);
        ((EditText) form.findViewById(R.id.form_model_edit)).setText(model);
        ((EditText) form.findViewById(R.id.form_year)).setText("2015");
        return send(form, "tester");
    }

    /**
     * Fills in the name and submits, starts the progress screen and checks its wait text, then
     * waits for it to finish and returns the screen the form opens next.
     */
    private static Activity send(VehicleInfoFormActivity form, String name)
    {
        ((EditText) form.findViewById(R.id.form_name)).setText(name);
        form.findViewById(R.id.LBottom).performClick();
        Activity progress = StandIn.start(shadowOf(form).getNextStartedActivity());
        assertEquals(form.getString(R.string.STR_IMG_PLEASE_WAIT), text(progress, R.id.tConnect));
        StandIn.waitFor(progress::isFinishing);
        return ContributeTest.open(form);
    }

    /**
     * The server's catalogue entries for that model.
     */
    static List<JSONObject> uploaded(String model)
    {
        // Reads the catalogue's first line as JSON and keeps the "result" entries whose key c
        // equals the model; any failure is rethrown as an AssertionError, so callers need not
        // declare checked exceptions.
        try (Scanner in = new Scanner(new URL(Data.GET_CONNECTORS_EN).openStream(), "UTF-8"))
        {
            JSONArray all = new JSONObject(in.nextLine()).getJSONArray("result");
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < all.length(); i++)
                if (model.equals(all.getJSONObject(i).getString("c")))
                    found.add(all.getJSONObject(i));
            return found;
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Which of the four photo keys n, o, p, q the entry fills.
     */
    static String photoSlots(JSONObject entry)
    {
        // optString gives "" for a missing key, so only filled keys are appended; for example, an
        // entry with n, o and p set and q empty yields "nop".
        String slots = "";
        for (String key : new String[] {"n", "o", "p", "q"})
            if (!entry.optString(key).isEmpty())
                slots += key;
        return slots;
    }

    /**
     * Clicks the field, then opens and returns the activity that the click started.
     */
    private static Activity pick(Activity form, int field)
    {
        form.findViewById(field).performClick();
        return ContributeTest.open(form);
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertGoesHome(Activity activity, int button)
    {
        activity.findViewById(button).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class, StandIn.intentClass(home));
        // The flags are compared for exact equality, so no flags beyond these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
