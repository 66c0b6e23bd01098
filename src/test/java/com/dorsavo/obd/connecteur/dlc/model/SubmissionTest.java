package com.dorsavo.obd.connecteur.dlc.model;

import android.app.Activity;
import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubmissionTest
{
    @Before
    public void setUp() throws IOException
    {
        StandIn.fresh();
    }

    @Test
    public void savedRequestReadBackGivesTheSamePostWithEmptySlotsAndUnknownMake()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.loadCatalogue(activity);
        Submission submission = new Submission(activity);
        Submission.User user = new Submission.User();
        user.name = "tester";
        user.manufacturer = "Lada";
        user.model = "Niva";
        user.year = "1998";
        submission.setUser(user);
        submission.addPicture("obd_1.jpg", "under the \"dash\"");
        submission.addPicture("obd_2.jpg", "left\nof the wheel");

        String saved = submission.toJSON();
        ContentValues post = submission.getPost(submission.userFromJSON(saved), submission.picturesFromJSON(saved));

        assertEquals("obd_2.jpg", submission.picturesFromJSON(saved).get(1).url);
        assertEquals("under the \"dash\"", post.getAsString("title1"));
        assertEquals("left\nof the wheel", post.getAsString("text2"));
        assertEquals("", post.getAsString("text3") + post.getAsString("title4"));
        assertEquals("Niva Lada 1998 tester -1 US", post.getAsString("modele") + " " + post.getAsString("marque") + " "
                + post.getAsString("date") + " " + post.getAsString("pseudo") + " "
                + post.getAsString("id_marque") + " " + post.getAsString("language"));
    }
}
