/*
 * Wraps java.lang.String operations in static helpers with a few fixed conventions. Comparisons
 * return 0 for a match and 1 otherwise, positions count from 1 so that 0 means not found,
 * concatenation treats null as an empty string, and parsing returns 0 instead of throwing. Helpers
 * build on one another: IsContain reads GetPosition's 1-based result, and the number formatters
 * pick a branch through Compare. A helper that calls a String method on an argument without a null
 * check throws NullPointerException for null.
 */
package com.dorsavo.obd.connecteur.dlc.lib;

public class STR
{
    /**
     * Both Compare and CompareIC return this value on equality.
     */
    public static final int IDENTIC = 0;

    /**
     * Zero works as the not-found marker only because GetPosition reports positions counting from
     * 1.
     */
    public static final int NOT_FOUND = 0;

    public static String ReplaceOccurrences(final String nstrInputHaystack, final String nstrNeedle, final String nstrSubstitution)
    {
        String strOutputString = nstrInputHaystack.replace(nstrNeedle, nstrSubstitution);
        return strOutputString;
    }

    public static String DeleteOccurrences(final String nstrInputHaystack, final String nstrNeedle)
    {
        String strOutputString = nstrInputHaystack.replace(nstrNeedle, "");
        return strOutputString;
    }

    /**
     * An equality test rather than an ordering. It returns IDENTIC (0) when equals holds and 1
     * otherwise, never a negative value, so it cannot drive sorting. A null first argument throws;
     * a null second argument just gives 1.
     */
    public static int Compare(final String nstrOne, final String nstrTwo)
    {
        int nResult = 1;
        if (true == nstrOne.equals(nstrTwo))
        {
            nResult = STR.IDENTIC;
        }
        return nResult;
    }

    /**
     * Case-insensitive equality. Any nonzero result of compareToIgnoreCase is collapsed to 1, so
     * "abc" against "ABC" gives 0 and "abc" against "abd" gives 1.
     */
    public static int CompareIC(final String nstrOne, final String nstrTwo)
    {
        int nResult = nstrOne.compareToIgnoreCase(nstrTwo);
        if (nResult == STR.IDENTIC)
        {
            nResult = STR.IDENTIC;
        }
        else
        {
            nResult = 1;
        }
        return nResult;
    }

    /**
     * Example: an empty needle is found at index 0, which GetPosition reports as 1, so the result
     * is true.
     */
    public static boolean IsContain(final String nstrHaystack, final String nstrNeedle)
    {
        int nPosition = STR.GetPosition(nstrHaystack, nstrNeedle);

        boolean bResult = true;
        if (STR.NOT_FOUND == nPosition)
        {
            bResult = false;
        }
        return bResult;
    }

   
    /**
     * Both sides are lowercased with the default locale before String.contains, so some letters
     * can match differently depending on the device language.
     */
    public static boolean IsContainsInsensitive(final String nstrHaystack, final String nstrNeedle)
    {
        String strHaystackLowerCase = nstrHaystack.toLowerCase();
        String strNeedleLowerCase = nstrNeedle.toLowerCase();
        boolean bResult = strHaystackLowerCase.contains(strNeedleLowerCase);
        return bResult;
    }

    /**
     * A null string counts as length 0 here instead of throwing.
     */
    public static int GetLength(final String nstrInputString)
    {
        int nResult = 0;
        if (null != nstrInputString)
        {
            nResult = nstrInputString.length();
        }
        return nResult;
    }

    public static String Trim(final String nstrInputString)
    {
        String strOutputString = nstrInputString.trim();
        return strOutputString;
    }

    /**
     * Converts indexOf's 0-based result to 1-based so that 0 can mean not found. Example: "abc"
     * with needle "b" gives indexOf 1 and returns 2; needle "x" gives -1 and returns 0.
     */
    public static int GetPosition(final String nstrHaystack, final String nstrNeedle)
    {
        int nResult = nstrHaystack.indexOf(nstrNeedle);

        if (-1 == nResult)
        {
            nResult = STR.NOT_FOUND;
        }
        else
        {
            nResult += 1;
        }

        return nResult;
    }

    public static String UpperCase(final String nstrInputString)
    {
        String strOutputString = nstrInputString.toUpperCase();
        return strOutputString;
    }

    public static String LowerCase(final String nstrInputString)
    {
        String strOutputString = nstrInputString.toLowerCase();
        return strOutputString;
    }

    public static String FromInt(final int nInputNumber)
    {
        String strOutputString = Integer.toString(nInputNumber);
        return strOutputString;
    }

    public static String FromLongInt(final long nInputLongLong)
    {
        String strOutputString = Long.toString(nInputLongLong);
        return strOutputString;
    }

   
    /**
     * Any failure, including null or text such as "12a", returns 0, so a stored "0" and invalid
     * input cannot be told apart.
     */
    public static int ParseInt(final String nstrInputString)
    {
        int nResult = 0;

        try
        {
            nResult = Integer.parseInt(nstrInputString);
        }
        catch (Exception e)
        {
            nResult = 0;
        }
        return nResult;
    }

    /**
     * Commas are replaced with dots first so that decimal-comma input parses: "3,5" becomes "3.5"
     * and returns 3.5f. Text with both separators, such as "1,234.5", becomes "1.234.5" and fails,
     * returning 0. A null input also ends in the catch and returns 0.
     */
    public static float ParseFloat(final String nstrInputString)
    {
        float fResult = 0.0f;

        try
        {
            String strInputString = ReplaceOccurrences(nstrInputString, ",", ".");
            fResult = Float.parseFloat(strInputString);
        }
        catch (Exception e)
        {
            fResult = 0.0f;
        }
        return fResult;
    }

   
    /**
     * Null parts become empty, so Append(null, "x") is "x" and Append(null, null) is "".
     */
    public static String Append(final String nstrOne, final String nstrTwo)
    {
        String strDestination = nstrOne;
        if (null == nstrOne)
        {
            strDestination = "";
        }

        String strTmpTwo = nstrTwo;
        if (null == nstrTwo)
        {
            strTmpTwo = "";
        }

        String strResult = strDestination.concat(strTmpTwo);
        return strResult;
    }

    /**
     * Applies the same null handling as Append to each of the three parts before joining them in
     * order.
     */
    public static String AppendThreeStr(final String nstrOne, final String nstrTwo, final String nstrThree)
    {
        String strDestination = nstrOne;
        if (null == nstrOne)
        {
            strDestination = "";
        }

        String strTmpTwo = nstrTwo;
        if (null == nstrTwo)
        {
            strTmpTwo = "";
        }

        String strTmpThree = nstrThree;
        if (null == nstrThree)
        {
            strTmpThree = "";
        }

        String strResult = strDestination.concat(strTmpTwo).concat(strTmpThree);
        return strResult;
    }

    public static String AppendFourStr(final String nstrOne, final String nstrTwo, final String nstrThree,
                                       final String nstrFour)
    {
        String strDestination = nstrOne;
        if (null == nstrOne)
        {
            strDestination = "";
        }

        String strTmpTwo = nstrTwo;
        if (null == nstrTwo)
        {
            strTmpTwo = "";
        }

        String strTmpThree = nstrThree;
        if (null == nstrThree)
        {
            strTmpThree = "";
        }

        String strTmpFour = nstrFour;
        if (null == nstrFour)
        {
            strTmpFour = "";
        }

        String strResult = strDestination.concat(strTmpTwo).concat(strTmpThree).concat(strTmpFour);
        return strResult;
    }

    /**
     * Takes a substring from a 1-based position: the start is nPosition - 1, and the end is
     * clamped to the string length. Example: ("Hello", 2, 3) takes indexes 1 to 4 and returns
     * "ell"; ("Hello", 4, 10) clamps the end to 5 and returns "lo"; position 0 gives a negative
     * start and returns "". The start must not pass the length, and nLength must not be negative,
     * or substring gets a start after its end and throws.
     */
    public static String SubStringLength(final String nstrStr, final int nPosition, final int nLength)
    {
        int nCrtPos = nPosition - 1;
        int nEndPos = nCrtPos + nLength;

        if (nEndPos > nstrStr.length())
        {
            nEndPos = nstrStr.length();
        }

        String strResult = "";
        if ((nCrtPos >= 0) && (nEndPos <= nstrStr.length()))
        {
            strResult = nstrStr.substring(nCrtPos, nEndPos);
        }

        return strResult;
    }

  
    /**
     * Counts matches by deleting all of them and dividing the lost length by the needle length.
     * The needle goes to replaceAll, so it is read as a regular expression. For plain text without
     * regex symbols, "abab" with "ab" leaves "" and gives (4 - 0) / 2 = 2. The needle must not be
     * empty, since its length is the divisor.
     */
    public static int CountOccurences(final String nstrStr, final String nstrNeedle)
    {
        final int nNeedleLength = nstrNeedle.length();
        final int nActualLength = nstrStr.length();
        String strCleaned = nstrStr.replaceAll(nstrNeedle, "");

        int nCountIf = (nActualLength - strCleaned.length()) / nNeedleLength;
        return nCountIf;
    }

   
    /**
     * Chooses the number of decimals from an exact pattern: "0", or "0." followed by one to eight
     * zeros. Any other pattern falls back to two decimals. String.format uses the default locale,
     * so the decimal separator can be a comma. Example: ("0.0", 3.14159f) gives "3.1", and
     * ("#.##", 3.14159f) gives "3.14". A null pattern throws inside Compare.
     */
    public static String FromFloatWithFormat(final String nstrFormat, final float nfValue)
    {
        String strResult;

        if (STR.Compare(nstrFormat, "0") == STR.IDENTIC)
        {
            strResult = String.format("%.0f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.0") == STR.IDENTIC)
        {
            strResult = String.format("%.1f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.00") == STR.IDENTIC)
        {
            strResult = String.format("%.2f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.000") == STR.IDENTIC)
        {
            strResult = String.format("%.3f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.0000") == STR.IDENTIC)
        {
            strResult = String.format("%.4f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.00000") == STR.IDENTIC)
        {
            strResult = String.format("%.5f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.000000") == STR.IDENTIC)
        {
            strResult = String.format("%.6f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.0000000") == STR.IDENTIC)
        {
            strResult = String.format("%.7f", nfValue);
        }
        else if (STR.Compare(nstrFormat, "0.00000000") == STR.IDENTIC)
        {
            strResult = String.format("%.8f", nfValue);
        }
        else
        {
            // Unrecognised patterns land here, so a typo in a pattern silently produces two
            // decimals.
            strResult = String.format("%.2f", nfValue);
        }
        return strResult;
    }

   
    /**
     * Uses the same pattern table as FromFloatWithFormat but formats the double directly, without
     * narrowing it to float.
     */
    public static String FromDoubleWithFormat(final String nstrFormat, final double ndValue)
    {
        String strResult;

        if (STR.Compare(nstrFormat, "0") == STR.IDENTIC)
        {
            strResult = String.format("%.0f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.0") == STR.IDENTIC)
        {
            strResult = String.format("%.1f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.00") == STR.IDENTIC)
        {
            strResult = String.format("%.2f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.000") == STR.IDENTIC)
        {
            strResult = String.format("%.3f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.0000") == STR.IDENTIC)
        {
            strResult = String.format("%.4f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.00000") == STR.IDENTIC)
        {
            strResult = String.format("%.5f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.000000") == STR.IDENTIC)
        {
            strResult = String.format("%.6f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.0000000") == STR.IDENTIC)
        {
            strResult = String.format("%.7f", ndValue);
        }
        else if (STR.Compare(nstrFormat, "0.00000000") == STR.IDENTIC)
        {
            strResult = String.format("%.8f", ndValue);
        }
        else
        {
            strResult = String.format("%.2f", ndValue);
        }
        return strResult;
    }

    /**
     * Appends the extension only when the name does not already end with it, compared
     * case-insensitively. The extension is used exactly as passed, so a caller who wants a dot
     * must include it. Example: ("report.PDF", ".pdf") stays unchanged, and ("report", ".pdf")
     * becomes "report.pdf".
     */
    public static String AddFileExtensionIfNotExists(final String nstrFileName, final String nstrExtension)
    {
        int nLengtExtension = nstrExtension.length();
        int nLengthFileName = nstrFileName.length();

        // A name shorter than the extension cannot already end with it
        if (nLengthFileName < nLengtExtension)
        {
            return nstrFileName.concat(nstrExtension);
        }

        // The last nLengtExtension characters of the name, compared as a unit with the extension.
        final String strFileExt = nstrFileName.substring(nLengthFileName - nLengtExtension, nLengthFileName - 0);

        String strResult = nstrFileName;
        if (0 != strFileExt.compareToIgnoreCase(nstrExtension))
        {
            strResult = nstrFileName.concat(nstrExtension);
        }
        return strResult;
    }

    /**
     * Always inserts one "/" and checks neither side, so ("dir/", "f") gives "dir//f", and a null
     * part appears as the text "null".
     */
    public static String AppendPathComponent(final String nstrDirectoryPath, final String nstrFileName)
    {
        String strPath = nstrDirectoryPath + "/" + nstrFileName;
        return strPath;
    }

    /**
     * Returns everything after the last "/". With no slash, lastIndexOf gives -1, the increment
     * makes it 0, and the whole string comes back. Example: "a/b/c.txt" gives "c.txt", and "a/b/"
     * gives "".
     */
    public static String ExtractFileNameFromPath(final String nstrImportPath)
    {
        int nLocation = nstrImportPath.lastIndexOf("/");
        nLocation++;

        String strResult = nstrImportPath.substring(nLocation);
        return strResult;
    }
}
