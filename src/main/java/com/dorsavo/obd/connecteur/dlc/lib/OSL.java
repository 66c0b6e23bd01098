package com.dorsavo.obd.connecteur.dlc.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Operating system helpers: locale direction, country and the browser.
 */
public class OSL
{
    /**
     * Follows the default locale, so a language change made while the app runs counts too.
     */
    public static boolean isRTL()
    {
        int nDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        boolean bResult = (View.LAYOUT_DIRECTION_RTL == nDirection);
        return bResult;
    }

    /**
     * If no app can open the address, the exception is swallowed and nothing happens.
     */
    public static void StartInternetBrowserWithUrl(final String nstrUrl, final Context contextActivity)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nstrUrl));
            if (false == (contextActivity instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            contextActivity.startActivity(intent);
        }
        catch (Exception e)
        {
            // couldn't launch browser
        }
    }

    /**
     * The country of the configuration locale, upper case as Locale gives it ("FR", "US"). It is
     * empty when the locale names no country. Configuration.locale serves below Android 7.
     */
    @SuppressWarnings("deprecation")
    public static String GetCountryCodeFromRegionalSettings(final Context contextActivity)
    {
        Configuration config = contextActivity.getResources().getConfiguration();
        Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
        String strResult = locale.getCountry();
        return strResult;
    }
}
