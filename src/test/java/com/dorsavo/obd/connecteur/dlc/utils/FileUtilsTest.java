package com.dorsavo.obd.connecteur.dlc.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class FileUtilsTest
{
    @Test
    public void yearsRunFromThisYearDownTo1991()
    {
        int now = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = FileUtils.getYears();
        assertEquals(now - 1990, years.length);
        for (int i = 0; i < years.length; i++)
            assertEquals(String.valueOf(now - i), years[i]);
        assertEquals("1991", years[years.length - 1]);
    }
}
