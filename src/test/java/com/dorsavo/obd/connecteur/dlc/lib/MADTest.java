/*
 * Checks MAD's make tables under Robolectric: identifier 62 and "Acura" map to each other and to
 * the Acura logo, an unknown identifier gives an empty name and the blank logo, and an unknown
 * name gives 0.
 */
package com.dorsavo.obd.connecteur.dlc.lib;

import android.content.Context;

import com.dorsavo.obd.connecteur.dlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MADTest
{
    @Test
    public void namesAndLogosGoByIdentifier()
    {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(MAD.InitialCheck());
        assertEquals("Acura", MAD.GetNameForIndex(ctx, 62));
        assertEquals(62, MAD.GetIndexForName(ctx, "Acura"));
        assertEquals(R.drawable.veh_logo_acura, MAD.GetPictureNameFromMakeIdx(62));
        assertEquals("", MAD.GetNameForIndex(ctx, 999));
        assertEquals(0, MAD.GetIndexForName(ctx, "Zastava"));
        assertEquals(R.drawable.veh_logo_blanck, MAD.GetPictureNameFromMakeIdx(999));

        // every identifier keeps its own name and logo across the three tables
        for (int id = 1; id < 200; id++)
        {
            String name = MAD.GetNameForIndex(ctx, id);
            // Identifiers below 200 with no name are skipped; each named one must map back to
            // itself.
            if (name.isEmpty())
                continue;
            assertEquals(name, id, MAD.GetIndexForName(ctx, name));
            // Expected logo name: " Moto" dropped, "&" to "and", spaces or hyphens to one
            // underscore, lower case; "A & B" gives veh_logo_a_and_b.
            String logo = "veh_logo_" + name.replace(" Moto", "").replace("&", "and")
                    .replaceAll("[ -]+", "_").toLowerCase();
            assertEquals(logo, ctx.getResources().getResourceEntryName(MAD.GetPictureNameFromMakeIdx(id)));
        }
    }
}
