package com.dorsavo.obd.connecteur.dlc.utils;

import android.content.Context;

import java.io.File;
import java.util.Calendar;

 public class FileUtils {

    //Folder name in the app file
    public static final String FOLDER = "OBD-Connector";
    /**
     * getYears counts down to the year after this one.
     */
    public static final int START_YEAR = 1990;

    /**
     * Use to get to a folder when we save datas
     *
     * @param context Parent activity context
     * @return Return the File of the folder datas
     */
    public static File getFolder(Context context) {

        File rootPath = context.getFilesDir();
        File folder = new File(rootPath, FileUtils.FOLDER);
        if (!folder.exists()) {
            // mkdir creates only this last level; it relies on getFilesDir already existing.
            folder.mkdir();
        }
        return folder;
    }

    /**
     * Use to get to a folder when we save datas
     *
     * @param context Parent activity context
     * @return Return the string path the folder where we should save the datas
     */
    public static String getFolderPath(Context context) {
        // Same location as getFolder, but this does not create the folder.
        return context.getFilesDir().getAbsolutePath() + "/" + FileUtils.FOLDER;
    }


    /**
     * Get the years list
     * @return From this year down to the year after START_YEAR
     */
    public static String[] getYears() {

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // There are (current year - START_YEAR) entries. With a current year Y, that is Y, Y-1 ...
        // down to 1991; 1990 itself is excluded.
        String[] years = new String[year  - START_YEAR];

        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf((year - i));
        }

        return years;
    }

     /**
      * Get the car manufacturers list
      * @return An empty array
      */
      public static String[] getManufacturers(){
          return new String[]{};
      }

}
