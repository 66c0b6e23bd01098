/*
 * Tests the result screen reached by tapping a make, then a model. That screen first starts an ad
 * activity, then shows a title, a logo, a four-page picture pager with matching bullets, the
 * poster's name, a flag and a date, and its home button starts the home screen with the task
 * cleared. The setup loads the catalogue through a home activity so that the make and model lists
 * have rows.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        StandIn.fresh();
        StandIn.loadCatalogue(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int drawable(View view)
    {
        // Uses the Robolectric shadow to return the resource id the ImageView's drawable was
        // created from, which can be compared with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void resultShowsPhotosBulletsPosterFlagAndDate()
    {
        ResultActivity result = (ResultActivity) StandIn.start(SelectMakeModelActivityTest.resultIntent("Audi", "A3"));
        // getNextStartedActivity consumes the intent, so the ad activity has to be checked first,
        // before any later start is read.
        assertEquals(AdOneItemActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Audi - A3", text(result.getWindow().getDecorView(), R.id.LTitle));
        assertEquals(R.drawable.veh_logo_audi, drawable(result.findViewById(R.id.ILogo)));

        ViewPager pager = result.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pictures load in the background, so the test waits for the pager's pages before reading
        // page 0.
        StandIn.waitFor(() -> StandIn.loaded(pager));
        View page = pager.getChildAt(0);
        assertEquals("Location", text(page, R.id.result_image_title));
        assertEquals("Under the dashboard, above the pedals", text(page, R.id.result_image_description));
        ImageView picture = page.findViewById(R.id.result_image);
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());

        // Loaded pictures are cached: another view gets the same one at once.
        ImageView again = new ImageView(result);
        // Asking again for the same make, model and index must yield the identical Bitmap object,
        // not a reloaded copy.
        Data.create(result).setPictureWhenReady(again, "Audi", "A3", 0);
        assertSame(((BitmapDrawable) picture.getDrawable()).getBitmap(),
                ((BitmapDrawable) again.getDrawable()).getBitmap());

        LinearLayout bullets = result.findViewById(R.id.LayoutBullet);
        assertEquals(4, bullets.getChildCount());
        // Each bullet's drawable encodes both selection and position, with a suffix of position
        // plus one: page 0 selected uses pageselected1, and page 2 unselected uses
        // pageunselected3.
        assertEquals(R.drawable.pageselected1, drawable(bullets.getChildAt(0)));
        assertEquals(R.drawable.pageunselected3, drawable(bullets.getChildAt(2)));
        // Clicking a bullet moves the pager to that page and swaps the selected and unselected
        // drawables of the old and new bullets.
        bullets.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.pageunselected1, drawable(bullets.getChildAt(0)));
        assertEquals(R.drawable.pageselected3, drawable(bullets.getChildAt(2)));

        assertEquals("Posted by klaus.b", text(result.getWindow().getDecorView(), R.id.LPostedPseudo));
        assertEquals(R.drawable.de, drawable(result.findViewById(R.id.IFlag)));
        // The expected text is formatted with the device's date format, so the check holds under
        // any locale; the calendar's month argument is zero-based.
        String date = DateFormat.getDateFormat(result).format(new GregorianCalendar(2020, 10, 23).getTime());
        assertEquals(date, text(result.getWindow().getDecorView(), R.id.LPostedDate));

        result.findViewById(R.id.BHome).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flag is checked with a mask, so other flags may also be set on the intent.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
