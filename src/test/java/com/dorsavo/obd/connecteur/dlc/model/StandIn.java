package com.dorsavo.obd.connecteur.dlc.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in web service (stubs/CatalogueServer.java) and the one setting that
 * points the app at it, the system property obd.server holding the server's base address.
 */
public class StandIn
{
    public static final String SETTING = "obd.server";

    /**
     * Starts the stand-in once for the whole run on a free port of 127.0.0.1, unless the setting
     * already names a running one, and returns its base address.
     */
    public static synchronized String start() throws IOException
    {
        if (System.getProperty(SETTING) == null)
        {
            File java = new File(System.getProperty("java.home"), "bin/java");
            Process server = new ProcessBuilder(java.getPath(), "stubs/CatalogueServer.java", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (line == null || !line.startsWith("listening on "))
                throw new IOException("stand-in did not start: " + line);
            System.setProperty(SETTING, line.substring("listening on ".length()));
        }
        return System.getProperty(SETTING);
    }

    /**
     * Points Data's addresses at the base address given by the setting, keeping their paths, and
     * drops the Data singleton so that the next activity builds a fresh one.
     */
    public static void pointAppAtSetting()
    {
        pointAppAt(System.getProperty(SETTING));
    }

    public static void pointAppAt(String base)
    {
        Data.GET_CONNECTORS_FR = base + "vehicle/tools/connectorv2-fr.json";
        Data.GET_CONNECTORS_EN = base + "vehicle/tools/connectorv2-en.json";
        Data.HOST = base + "vehicle/conn-webservice/";
        Data.HOST_IMG = base + "fr/base_connecteur/";
        Data.HOST_IMG_EN = base + "en/base_connecteur/";
        Data.mData = null;
    }

    /**
     * A base address on 127.0.0.1 where nothing listens.
     */
    public static String closedAddress() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * Loads the catalogue from the stand-in as SplashScreen does, and returns the Data singleton.
     */
    public static Data loadCatalogue(Activity activity)
    {
        Data data = Data.create(activity);
        data.fetchAllData(null);
        waitFor(() -> data.getManufacturers(false).length > 0);
        return data;
    }

    /**
     * For a test's set-up: the stand-in running, the app pointed at it, and the app's static state
     * as at a first start.
     */
    public static void fresh() throws IOException
    {
        start();
        pointAppAtSetting();
        MainActivity.mNoInternet = false;
    }

    /**
     * Runs the main looper until the condition holds, for background work such as AsyncTask.
     */
    public static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Creates, starts and resumes the activity that an intent names, as the system would.
     */
    public static Activity start(Intent intent)
    {
        if (intent == null)
            throw new AssertionError("no screen was opened");
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> intentClass(Intent intent)
    {
        try
        {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the list row showing that text.
     */
    public static void tap(Activity activity, String text)
    {
        ListView list = activity.findViewById(R.id.makemodellist);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (text.equals(list.getAdapter().getItem(i)))
            {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * Whether every picture page shown holds a picture from the server, not the loading image.
     */
    public static boolean loaded(ViewGroup pager)
    {
        ShadowLooper.idleMainLooper();
        if (pager.getChildCount() == 0)
            return false;
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            ImageView image = pager.getChildAt(i).findViewById(R.id.result_image);
            if (image.getScaleType() != ImageView.ScaleType.FIT_CENTER)
                return false;
        }
        return true;
    }
}
