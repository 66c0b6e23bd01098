/*
 * Checks that SET's announcement index and make-selection counter read as 0 when unset or
 * unreadable, and give back what their setters store.
 */
package com.dorsavo.obd.connecteur.dlc.lib;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SETTest
{
    @Test
    public void unreadableOrAbsentCountersReadAsZero()
    {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(0, SET.GetLastAnnonceIdx(ctx));
        // Text that is not a whole number, "second" here and "2x" below, must still read as 0.
        SET.WriteKeyValue(ctx, "AnnonceIdx", "second");
        assertEquals(0, SET.GetLastAnnonceIdx(ctx));
        // A value set afterwards replaces the bad text.
        SET.SetLastAnnonceIdx(ctx, 1);
        assertEquals(1, SET.GetLastAnnonceIdx(ctx));

        assertEquals(0, SET.GetStatsMakeSelection(ctx));
        SET.WriteKeyValue(ctx, "MakeSelection", "2x");
        assertEquals(0, SET.GetStatsMakeSelection(ctx));
        SET.SetStatsMakeSelection(ctx, 7);
        assertEquals(7, SET.GetStatsMakeSelection(ctx));
    }
}
