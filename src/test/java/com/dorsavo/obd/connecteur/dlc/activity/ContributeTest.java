/*
 * Drives the contribution flow under Robolectric. The not-found sheet opens the step screen, and
 * each photo plays the camera app's part by writing a JPEG to the content URI the step hands out.
 * A comment screen then collects the note, and the third kept photo opens the vehicle form.
 * Results are handed from screen to screen by hand through receiveResult. The tests read the kept
 * pictures from the static StepActivity.mPictures, and StandIn.fresh runs before each test.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.fragment.CommentBottomSheet;
import com.dorsavo.obd.connecteur.dlc.fragment.MakeModelBottomSheet;
import com.dorsavo.obd.connecteur.dlc.model.StandIn;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContributeTest
{
    @Before
    public void setUp() throws IOException
    {
        StandIn.fresh();
    }

    @Test
    public void notFoundSheetLeadsThroughThreePhotoStepsToTheForm() throws Exception
    {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.BStartMakeSelection();
        SelectMakeModelActivity makes = (SelectMakeModelActivity) open(home);
        // Tapping VExpandForPicture shows MakeModelBottomSheet, and its action button is reached
        // through the sheet's dialog.
        makes.findViewById(R.id.VExpandForPicture).performClick();
        sheet(makes, MakeModelBottomSheet.class).findViewById(R.id.make_model_action).performClick();
        StepActivity step = (StepActivity) open(makes);

        // The first photo is redone, so its comment "blurred" is not kept and the label stays at
        // Step 1. The next two are kept and move the label to Steps 2 and 3. The third Next opens
        // the form, so only its label is left unchecked.
        assertEquals("Step 1", photoAndComment(step, "blurred", R.id.BRedo));
        assertEquals("Step 2", photoAndComment(step, "comment 1", R.id.BNext));
        assertEquals("Step 3", photoAndComment(step, "comment 2", R.id.BNext));
        photoAndComment(step, "comment 3", R.id.BNext);

        // Exactly three pictures are kept, in order, with comment 1 first and comment 3 last.
        assertEquals(VehicleInfoFormActivity.class, StandIn.intentClass(shadowOf(step).peekNextStartedActivity()));
        assertEquals("comment 1", StepActivity.mPictures.get(0).comment);
        assertEquals("comment 3", StepActivity.mPictures.get(2).comment);
        assertEquals(3, StepActivity.mPictures.size());
    }

    @Test
    public void photoIsSavedAtMost600PixelsASide() throws Exception
    {
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        // Both orientations are tried, so both the long and the short side must end up within 600.
        // For example, 1920x1080 and 1080x1920 must each save with a width above 0 and no side
        // above 600.
        for (int[] size : new int[][] {{1920, 1080}, {1080, 1920}})
        {
            LeaveCommentActivity screen = photo(step, size[0], size[1]);
            String name = screen.getIntent().getStringExtra(LeaveCommentActivity.OBD_PICTURE_NAME);
            // Decoding bounds only reads the stored size without loading the pixels. The file is
            // found by the name the comment screen received in its intent.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(FileUtils.getFolder(step), name).getPath(), bounds);
            assertTrue(size[0] + "x" + size[1] + " saved as " + bounds.outWidth + "x" + bounds.outHeight,
                    bounds.outWidth > 0 && bounds.outWidth <= 600 && bounds.outHeight <= 600);
            // Redo leaves the step where it was, so the second size is taken at the same step.
            screen.findViewById(R.id.BRedo).performClick();
            reply(step, screen);
        }
    }

    @Test
    public void recreatedStepKeepsItsPhotosAndTakesTheCameraOne() throws Exception
    {
        ActivityController<StepActivity> controller = Robolectric.buildActivity(StepActivity.class).setup();
        photoAndComment(controller.get(), "comment 1", R.id.BNext);
        // The screen is recreated while the camera app is open, and gets its photo.
        shoot(controller.get(), 3000, 2000);
        // recreate gives a new StepActivity. The label still reading Step 2 shows that the step
        // count survived recreation.
        StepActivity step = controller.recreate().get();
        assertEquals("Step 2", ((TextView) step.findViewById(R.id.camera_step)).getText().toString());
        // The result is delivered directly, with no data intent, because the photo was already
        // written to the EXTRA_OUTPUT URI. The recreated screen must still know where that photo
        // went.
        step.onActivityResult(StepActivity.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, null);
        LeaveCommentActivity screen = (LeaveCommentActivity) open(step);
        screen.findViewById(R.id.BNext).performClick();
        reply(step, screen);
        assertEquals("Step 3", photoAndComment(step, "comment 3", R.id.BNext));

        // The photo taken across the recreation counts as the second one, so three pictures result
        // and the first comment is intact.
        assertEquals(3, StepActivity.mPictures.size());
        assertEquals("comment 1", StepActivity.mPictures.get(0).comment);
        assertEquals(VehicleInfoFormActivity.class, StandIn.intentClass(shadowOf(step).peekNextStartedActivity()));
    }

    /**
     * Goes through the three photo steps and returns the vehicle form they open.
     */
    static VehicleInfoFormActivity form(StepActivity step) throws IOException
    {
        for (int i = 1; i <= 3; i++)
            photoAndComment(step, "comment " + i, R.id.BNext);
        return (VehicleInfoFormActivity) open(step);
    }

    /**
     * Takes a photo, types the comment, taps that button of the comment screen and returns the
     * step label shown then.
     */
    private static String photoAndComment(StepActivity step, String comment, int button) throws IOException
    {
        // A 3000x2000 photo, larger than the 600 limit checked above. Tapping LComment shows the
        // CommentBottomSheet where the comment is typed, and the button then finishes the comment
        // screen.
        LeaveCommentActivity screen = photo(step, 3000, 2000);
        screen.findViewById(R.id.LComment).performClick();
        ((EditText) sheet(screen, CommentBottomSheet.class).findViewById(R.id.comment_edit)).setText(comment);
        screen.findViewById(button).performClick();
        reply(step, screen);
        // The label is read after the result reaches the step, so it names the step that comes
        // next.
        return ((TextView) step.findViewById(R.id.camera_step)).getText().toString();
    }

    /**
     * Taps the step's camera button and does the camera app's part.
     */
    private static LeaveCommentActivity photo(StepActivity step, int width, int height) throws IOException
    {
        // The camera's own intent goes back as the request, with RESULT_OK and no data. The step
        // then starts the comment screen that is opened here.
        shadowOf(step).receiveResult(shoot(step, width, height), Activity.RESULT_OK, null);
        return (LeaveCommentActivity) open(step);
    }

    /**
     * Taps the step's camera button and writes the photo the camera app would, returning its intent.
     */
    private static Intent shoot(StepActivity step, int width, int height) throws IOException
    {
        // FileProvider caches the files folder of the first test run in this class loader.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        step.findViewById(R.id.camera_confirm).performClick();
        Intent camera = shadowOf(step).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo location must be a content URI under the app's FileProvider authority, which
        // is the package name plus ".provider".
        assertEquals("content://" + step.getPackageName() + ".provider", uri.getScheme() + "://" + uri.getAuthority());
        // Closing the content resolver's own stream needs java.io opened to Robolectric.
        try (OutputStream out = new FileOutputStream(step.getContentResolver().openFileDescriptor(uri, "w").getFileDescriptor()))
        {
            // An RGB_565 bitmap of the requested size, compressed as JPEG at quality 80, gives a
            // real file of known dimensions for the step to decode.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return camera;
    }

    /**
     * The shown bottom sheet of that type, as a dialog holding its views.
     */
    static Dialog sheet(AppCompatActivity activity, Class<? extends DialogFragment> type)
    {
        // Idling first lets the pending fragment transaction run, so a sheet just asked for is in
        // the manager and has its dialog.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return ((DialogFragment) fragment).getDialog();
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Opens the screen last started (Robolectric keeps one list for all activities).
     */
    static Activity open(Activity from)
    {
        return StandIn.start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Hands the finished screen's result back to the screen that started it.
     */
    static void reply(Activity from, Activity to)
    {
        // The finished screen's own result code and result intent are passed back. Its starting
        // intent serves as the request, so receiveResult can match it to the request the step
        // made.
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }
}
