/*
 * Tests Data's catalogue parsing and response handling under Robolectric, each on a new Data built
 * from a fresh activity; row() writes one catalogue entry as JSON with numbered titles and
 * comments, so tests can tell picture slots apart.
 */
package com.dorsavo.obd.connecteur.dlc.model;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataTest
{
    Data data;

    @Before
    public void setUp()
    {
        // Dropping the singleton makes create build a new Data, so no catalogue carries over
        // between tests.
        Data.mData = null;
        data = Data.create(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** One catalogue entry; titles f..i are t0..t3, comments j..m c0..c3, paths n..q. */
    static String row(String make, String model, String user, String... paths)
    {
        StringBuilder s = new StringBuilder("{\"a\":1,\"b\":\"" + make + "\",\"c\":\"" + model
                + "\",\"d\":\"" + user + "\",\"e\":\"FR\",\"r\":\"\"");
        // Slot i writes keys 'f'+i, 'j'+i and 'n'+i: for i = 2 that is h "t2", l "c2" and p with
        // the third path, or empty when fewer paths were given.
        for (int i = 0; i < 4; i++)
            s.append(",\"" + (char) ('f' + i) + "\":\"t" + i + "\",\"" + (char) ('j' + i) + "\":\"c" + i
                    + "\",\"" + (char) ('n' + i) + "\":\"" + (i < paths.length ? paths[i] : "") + "\"");
        return s + "}";
    }

    @Test
    public void missingKeyStopsParsingKeepingWhatWasRead()
    {
        data.fromJSON("{\"result\":[" + row("Acura", "MDX", "jm") + "]}");
        // The middle entry lacks keys d onward, so parsing stops there: Audi's A3 before it is
        // read, Peugeot after it is not, and the make list still shows only Acura.
        data.fromJSON("{\"result\":[" + row("Audi", "A3", "kb") + ",{\"a\":3,\"b\":\"Audi\",\"c\":\"A4\"},"
                + row("Peugeot", "208", "cl") + "]}");

        assertArrayEquals(new String[] {"A3"}, data.getModels("Audi"));
        assertEquals(0, data.getModels("Peugeot").length);
        assertArrayEquals(new String[] {"Acura"}, data.getManufacturers(true));
    }

    @Test
    public void eachFetchTellsTheListenerOnce()
    {
        data.fromJSON("{\"result\":[" + row("Audi", "A3", "kb", "a.jpg") + "]}");
        int[] calls = {0};
        for (int fetch = 1; fetch <= 2; fetch++)
        {
            data.fetchData(() -> calls[0]++, "Audi", "A3");
            ShadowLooper.idleMainLooper();
            // After fetch n the listener has run exactly n times.
            assertEquals(fetch, calls[0]);
        }
    }

    @Test
    public void unreadableResponseKeepsTheSavedCatalogueAndCountsAsOffline()
    {
        List<String> results = new ArrayList<>();
        data.mReqListener = new OnRequestEnd()
        {
            public void OnRequestSuccess(String text) { results.add(text); }
            public void OnRequestFail() { results.add("fail"); }
        };
        String good = "{\"result\":[" + row("Audi", "A3", "kb") + "]}";
        data.OnRequestSuccess(good);
        data.OnRequestSuccess("<html>Service unavailable</html>");

        // The listener gets "ok" for the readable response and "ko" for the HTML one, not their
        // text.
        assertEquals(List.of("ok", "ko"), results);
        assertEquals(good, data.mSharedPref.getString(Data.JSON, ""));
        assertArrayEquals(new String[] {"Audi"}, data.getManufacturers(true));
    }

    @Test
    public void modelsAndPicturesAsListed()
    {
        data.fromJSON("{\"result\":[" + row("Honda", "", "x") + "," + row("Kia", "null", "x") + ","
                + row("Audi", "Q5", "first") + "," + row("Audi", "A4", "kb") + ","
                + row("Audi", "A3", "kb", "a.jpg", "", "c.jpg", "d.jpg") + "," + row("Audi", "Q5", "later") + "]}");

        // With true every make appears in first-seen order, even Honda with an empty model and Kia
        // with "null"; false keeps only makes with a real model.
        assertArrayEquals(new String[] {"Honda", "Kia", "Audi"}, data.getManufacturers(true));
        assertArrayEquals(new String[] {"Audi"}, data.getManufacturers(false));
        assertEquals(0, data.getModels("Kia").length);
        // The later of two Audi Q5 entries wins.
        assertEquals("later", data.getUser("Audi", "Q5"));
        String[] models = data.getModels("Audi");
        assertEquals("A3", models[0]);
        assertEquals("A4", models[1]);
        assertEquals("Q5", models[2]);

        // A3's second path is empty, so that slot is skipped: four slots give three pictures, and
        // index 1 shows slot 2's t2/c2.
        assertEquals(3, data.getPicturesCount("Audi", "A3"));
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++)
            shown[i] = data.getPictureTitle("Audi", "A3", i) + "/" + data.getPictureDescription("Audi", "A3", i);
        assertArrayEquals(new String[] {"t0/c0", "t2/c2", "t3/c3"}, shown);
    }
}
