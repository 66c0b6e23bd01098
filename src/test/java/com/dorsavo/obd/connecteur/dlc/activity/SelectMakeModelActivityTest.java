/*
 * Tests the make and model lists: row order, logos with a blank fallback, the search filter, the
 * extras handed to the model list and to the result screen, and the two-vehicle daily limit
 * dialog. The setup loads the catalogue through a home activity. resultIntent and rows are shared
 * with other tests, and each helper that opens a screen consumes the intent that started it.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMakeModelActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        StandIn.fresh();
        StandIn.loadCatalogue(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Reads the adapter's items as strings, so the list reflects the current filter rather than
     * the full catalogue.
     */
    static List<String> rows(SelectMakeModelActivity activity)
    {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.makemodellist)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((String) adapter.getItem(i));
        return rows;
    }

    static int logo(SelectMakeModelActivity activity, int row)
    {
        ListView list = activity.findViewById(R.id.makemodellist);
        // Passing a null convertView makes the adapter inflate a fresh row, whose icon is then
        // read.
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.list_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static SelectMakeModelActivity open(Intent intent)
    {
        return (SelectMakeModelActivity) StandIn.start(intent);
    }

    /**
     * Calls BStartMakeSelection directly, which skips the select-car button and its terms dialog,
     * and returns the intent it started.
     */
    static Intent makesIntent()
    {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.BStartMakeSelection();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The intent of the result screen that the user opens by tapping the make, then the model.
     */
    static Intent resultIntent(String make, String model)
    {
        // Each open consumes the intent it starts from, so the next getNextStartedActivity returns
        // the following screen's intent.
        SelectMakeModelActivity makes = open(makesIntent());
        StandIn.tap(makes, make);
        SelectMakeModelActivity models = open(shadowOf(makes).getNextStartedActivity());
        StandIn.tap(models, model);
        return shadowOf(models).getNextStartedActivity();
    }

    @Test
    public void makesShowNamesAndLogosFilterAndOpenModels()
    {
        SelectMakeModelActivity makes = open(makesIntent());
        assertEquals(Arrays.asList("Acura", "Audi", "Peugeot", "Zastava"), rows(makes));
        assertEquals(R.drawable.veh_logo_acura, logo(makes, 0));
        // The fourth make has no logo of its own, so it gets the blank logo.
        assertEquals(R.drawable.veh_logo_blanck, logo(makes, 3));

        ((EditText) makes.findViewById(R.id.tInputSearch)).setText("AU");
        assertEquals(Arrays.asList("Audi"), rows(makes));

        StandIn.tap(makes, "Audi");
        Intent models = shadowOf(makes).getNextStartedActivity();
        assertEquals("Audi", models.getStringExtra(SelectMakeModelActivity.MAKE_STR_SELECTED));
        // The index extra is 3, although the tapped make sits at row position 1 of the list.
        assertEquals(3, models.getIntExtra(SelectMakeModelActivity.MAKE_IDX_SELECTED, -1));
    }

    @Test
    public void modelsSortedFilteredOpenResultsUpToTwoVehiclesADay()
    {
        SelectMakeModelActivity makes = open(makesIntent());
        StandIn.tap(makes, "Audi");
        SelectMakeModelActivity models = open(shadowOf(makes).getNextStartedActivity());
        assertEquals("Audi", ((TextView) models.findViewById(R.id.LTitle)).getText().toString());
        assertEquals(Arrays.asList("A3", "A4", "Q5"), rows(models));

        EditText search = models.findViewById(R.id.tInputSearch);
        search.setText("q");
        assertEquals(Arrays.asList("Q5"), rows(models));
        // Clearing the search brings back all rows, so the taps below can find each model.
        search.setText("");

        // Two distinct models each open the result screen with the model and make extras set.
        for (String model : Arrays.asList("A4", "A3"))
        {
            StandIn.tap(models, model);
            Intent result = shadowOf(models).getNextStartedActivity();
            assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(model, result.getStringExtra(ResultActivity.MODEL));
            assertEquals("Audi", result.getStringExtra(ResultActivity.MANUFACTURER));
        }

        // A third distinct model on the same day starts nothing and shows the daily limit notice
        // instead.
        StandIn.tap(models, "Q5");
        assertNull(shadowOf(models).getNextStartedActivity());
        TextView notice = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(models.getString(R.string.STR_OBD_CONNECTOR_DAILY_LIMIT), notice.getText().toString());
    }
}
