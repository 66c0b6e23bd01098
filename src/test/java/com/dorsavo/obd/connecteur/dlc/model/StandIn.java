package com.dorsavo.obd.connecteur.dlc.model;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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
        String base = System.getProperty(SETTING);
        Data.GET_CONNECTORS_FR = base + "vehicle/tools/connectorv2-fr.json";
        Data.GET_CONNECTORS_EN = base + "vehicle/tools/connectorv2-en.json";
        Data.HOST = base + "vehicle/conn-webservice/";
        Data.HOST_IMG = base + "fr/base_connecteur/";
        Data.HOST_IMG_EN = base + "en/base_connecteur/";
        Data.mData = null;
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
}
