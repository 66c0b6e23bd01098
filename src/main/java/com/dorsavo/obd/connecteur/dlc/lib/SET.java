/*
 * Persists small app settings in the default SharedPreferences of the given Context. Booleans
 * reached through the section/key helpers are stored as real booleans under the section name
 * joined to the key. Integers, dates, vehicle strings and the CGU version are stored as strings
 * and parsed back on read. Every write uses apply(), so the in-memory value changes at once and
 * the file is written in the background. A key must always be read with the type it was written
 * with, because SharedPreferences throws ClassCastException on a mismatch.
 */
package com.dorsavo.obd.connecteur.dlc.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SET
{
   
    /**
     * Returned for the ad index when nothing is stored or the stored text is not a number.
     */
    public static final int DFT_VALUE_FOR_ADIDX = 0;

    public final static int LAST_CGU_VERSION = 1;

   
    /**
     * Prefix joined to a key by STR.Append with no separator. Together with KEY_FOR_REVIEW_ALLOWED
     * it gives the stored key "GeneralReviewAllowed".
     */
    private static final String SECTION_GENERAL = "General";

    /**
     * These three usage keys and KEY_LAST_RELEASE hold plain strings, and a missing entry reads as
     * an empty string.
     */
    private static final String KEY_LAST_RELEASE = "last_release";
    private static final String KEY_LAST_USAGE_DATE = "LastUsageDate";
    private static final String KEY_LAST_USAGE_VEH1 = "LastUsageVeh1";
    private static final String KEY_LAST_USAGE_VEH2 = "LastUsageVeh2";

    /**
     * The make selection and ad index are stored as decimal text and read back through
     * ReadKeyInteger. The CGU version is also text, but it is parsed directly.
     */
    private static final String KEY_FOR_MAKE_SELECTION = "MakeSelection";
    private static final String KEY_FOR_CGU_VERSION = "CguVersion";
    private static final String KEY_FOR_ADX_IDX = "AnnonceIdx";
    private static final String KEY_FOR_REVIEW_ALLOWED = "ReviewAllowed";
   
    /**
     * Reads a value written as a real boolean. A value stored under the same key as a string would
     * make getBoolean throw.
     */
    private static boolean ReadRealBoolean(final Context contextActivity, final String nstrKeyName, boolean bnDefaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextActivity);
        boolean bValue = prefs.getBoolean(nstrKeyName, bnDefaultValue);
        return bValue;
    }

    private static void WriteRealBoolean(final Context contextActivity, final String nstrKeyName, boolean bnValue)
    {
        PreferenceManager.getDefaultSharedPreferences(contextActivity).edit().putBoolean(nstrKeyName, bnValue).apply();
    }

    /**
     * Builds the stored key by concatenating section and key, so "General" + "ReviewAllowed"
     * becomes "GeneralReviewAllowed". A null section or key counts as empty through STR.Append.
     */
    public static boolean GetBoolValueForSectionKey(final Context contextActivity, final String nstrSection,
                                                    final String nstrKey, boolean bnDefaultValue)
    {
        String strKeyName = STR.Append(nstrSection, nstrKey);
        boolean bResult = ReadRealBoolean(contextActivity, strKeyName, bnDefaultValue);
        return bResult;
    }

    public static void SetBoolValueForSectionKey(final Context contextActivity, final String nstrSection,
                                                 final String nstrKey, boolean bnValue)
    {
        String strKeyName = STR.Append(nstrSection, nstrKey);
        WriteRealBoolean(contextActivity, strKeyName, bnValue);
    }

    /**
     * Public and untyped, so any caller can read a key also used by the typed getters below. The
     * key must hold a string, or getString throws.
     */
    public static String ReadKeyValue(final Context contextActivity, final String nstrKeyName, final String nstrDftValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextActivity);
        String strValue = prefs.getString(nstrKeyName, nstrDftValue);
        return strValue;
    }

    public static void WriteKeyValue(final Context contextActivity, final String nstrKeyName,
                                     final String nstrValue)
    {
        PreferenceManager.getDefaultSharedPreferences(contextActivity).edit().putString(nstrKeyName, nstrValue).apply();
    }

    /**
     * Reads a string-encoded integer. The default is first turned into text, so a missing key
     * parses straight back to it, and stored text that is not a whole number also returns the
     * default after the stack trace is printed. Example: with no entry and default 0, "0" is read
     * and 0 is returned; a stored "abc" also returns 0.
     */
    private static int ReadKeyInteger(final Context contextActivity, final String nstrKeyName, final int nnDftValue)
    {
        final String strDftValue = Integer.toString(nnDftValue);
        String strValue = ReadKeyValue(contextActivity, nstrKeyName, strDftValue);

        int nResult = nnDftValue;
        try
        {
            nResult = Integer.parseInt(strValue);
        }
        catch (NumberFormatException MyException)
        {
            MyException.printStackTrace();
        }
        return nResult;
    }

    private static void WriteKeyInteger(final Context contextActivity, final String nstrKeyName, final int nnValue)
    {
        final String strValue = Integer.toString(nnValue);
        WriteKeyValue(contextActivity, nstrKeyName, strValue);
    }

    /**
     * Booleans kept as the strings "1" or "0". The default is encoded the same way, and the result
     * is true only when the stored text is exactly "1", so any other text reads as false.
     */
    private static boolean ReadKeyBoolean(final Context contextActivity, final String nstrKeyName, boolean nbDftValue)
    {
        String strDefaut = "0";
        if (true == nbDftValue)
        {
            strDefaut = "1";
        }
        String strValue = ReadKeyValue(contextActivity, nstrKeyName, strDefaut);
        boolean bResult = (STR.Compare(strValue, "1") == 0);
        return bResult;
    }

    /**
     * Writes the encoding ReadKeyBoolean expects, so reading the same key afterwards returns
     * nbValue.
     */
    private static void WriteKeyBoolean(final Context contextActivity, final String nstrKeyName, boolean nbValue)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contextActivity);
        if (true == nbValue)
        {
            sharedPref.edit().putString(nstrKeyName, "1").apply();
        }
        else
        {
            sharedPref.edit().putString(nstrKeyName, "0").apply();
        }
    }

    public static void DeleteKey(final Context contextActivity, final String nstrKeyName)
    {
        PreferenceManager.getDefaultSharedPreferences(contextActivity).edit().remove(nstrKeyName).apply();
    }

    /**
     * Unlike ReadKeyInteger, this parses the stored string directly. A missing key yields 0, but
     * non-numeric stored text makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int GetCguAcceptedVersion(final Context contextActivity)
    {
        final String strDefaultValue = "0";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextActivity);

        return Integer.parseInt(prefs.getString(KEY_FOR_CGU_VERSION, strDefaultValue));
    }

    /**
     * Stores the version as decimal text, so GetCguAcceptedVersion can parse it back.
     */
    public static void SetCguAcceptedVersion(final Context contextActivity, final int nnIdxCgu)
    {
        final String strCguIdx = STR.FromInt(nnIdxCgu);
        PreferenceManager.getDefaultSharedPreferences(contextActivity).edit().putString(KEY_FOR_CGU_VERSION, strCguIdx).apply();
    }

    /**
     * Defaults to DFT_VALUE_FOR_ADIDX.
     */
    public static int GetLastAnnonceIdx(final Context contextActivity)
    {
        return ReadKeyInteger(contextActivity, KEY_FOR_ADX_IDX, DFT_VALUE_FOR_ADIDX);
    }

    public static void SetLastAnnonceIdx(final Context contextActivity, final int nnIdx)
    {
        WriteKeyInteger(contextActivity, KEY_FOR_ADX_IDX, nnIdx);
    }

    public static String GetLastRelease(final Context contextActivity)
    {
        return PreferenceManager.getDefaultSharedPreferences(contextActivity)
                .getString(KEY_LAST_RELEASE, "");
    }

    public static void SetLastRelease(final Context contextActivity, final String nstrLastRelease)
    {
        PreferenceManager.getDefaultSharedPreferences(contextActivity).edit().putString(KEY_LAST_RELEASE, nstrLastRelease).apply();
    }

    /**
     * Returns the flag last given to SetReviewDoNotAskAgain, or false when it was never written,
     * boxed as a Boolean.
     */
    public static Boolean GetReviewDoNotAskAgain(final Context contextActivity)
    {
        final boolean dftValue = false;
        return GetBoolValueForSectionKey(contextActivity, SECTION_GENERAL,
                KEY_FOR_REVIEW_ALLOWED, dftValue);
    }

    public static void SetReviewDoNotAskAgain(final Context contextActivity, final boolean denyReview)
    {
        SetBoolValueForSectionKey(contextActivity, SECTION_GENERAL,
                KEY_FOR_REVIEW_ALLOWED, denyReview);
    }

    /**
     * Returns 0 when the entry is missing or is not a whole number.
     */
    public static int GetStatsMakeSelection(final Context contextActivity)
    {
        int nVehIdx = ReadKeyInteger(contextActivity, KEY_FOR_MAKE_SELECTION, 0);
        return nVehIdx;
    }

    public static void SetStatsMakeSelection(final Context contextActivity, final int nnMakeNameIdx)
    {
        WriteKeyInteger(contextActivity, KEY_FOR_MAKE_SELECTION, nnMakeNameIdx);
    }

    /**
     * Free text whose format is set by whoever calls the setter; a missing entry reads as "".
     */
    public static String GetLastUsageDate(final Context contextActivity)
    {
        String strUsage = ReadKeyValue(contextActivity, KEY_LAST_USAGE_DATE, "");
        return strUsage;
    }

    public static void SetLastUsageDate(final Context contextActivity, final String nstrUsageDate)
    {
        WriteKeyValue(contextActivity, KEY_LAST_USAGE_DATE, nstrUsageDate);
    }

    public static String GetLastUsageVeh1(final Context contextActivity)
    {
        String strUsage = ReadKeyValue(contextActivity, KEY_LAST_USAGE_VEH1, "");
        return strUsage;
    }

    public static void SetLastUsageVeh1(final Context contextActivity, final String nstrUsageDate)
    {
        WriteKeyValue(contextActivity, KEY_LAST_USAGE_VEH1, nstrUsageDate);
    }

    public static String GetLastUsageVeh2(final Context contextActivity)
    {
        String strUsage = ReadKeyValue(contextActivity, KEY_LAST_USAGE_VEH2, "");
        return strUsage;
    }

    public static void SetLastUsageVeh2(final Context contextActivity, final String nstrUsageDate)
    {
        WriteKeyValue(contextActivity, KEY_LAST_USAGE_VEH2, nstrUsageDate);
    }
}
