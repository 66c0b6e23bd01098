/*
 * Builds a user's new-connector submission: user details plus pictures whose url is a file name in
 * the FileUtils folder. It uploads that submission as form fields and files, and keeps a failed
 * one in shared preferences. sendData posts the current user and pictures; on failure, toJSON
 * stores them under REQUEST, and sendPending later rebuilds a request from that saved JSON. A
 * success clears the saved entry and notifies the listener.
 */
package com.dorsavo.obd.connecteur.dlc.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.utils.AsyncRequest;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Submission implements OnRequestEnd
{
    /**
     * The preferences file, and the key inside it, that hold the JSON of a submission whose upload
     * failed.
     */
    public static String PREFERENCES = "odbSharedPreferences";
    public static String REQUEST = "request";

    public static class User
    {
        public String name = "";
        public String manufacturer = "";
        public String model = "";
        public String year = "";
    }

    SharedPreferences sharedPref = null;

    List<Data.Picture> mData = new ArrayList<>();
    /**
     * While this is null, sendData sends nothing and toJSON returns an empty string.
     */
    User mUser = null;

    OnRequestEnd mListener = null;

    Activity mActivity = null;
    Data mDB = null;

    /**
     * Uses the shared Data instance to look up the manufacturer id.
     */
    public Submission(Activity activity)
    {
        mDB = Data.create(activity);
        mActivity = activity;
        sharedPref = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void addPicture(String path, String comment)
    {
        mData.add(new Data.Picture(path, comment));
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list are sent too.
     */
    public void setPictures(List<Data.Picture> pictures)
    {
        mData = pictures;
    }

    public void setUser(User user)
    {
        mUser = user;
    }

    /**
     * Pictures are nested as a JSON-encoded string, not as an array, and picturesFromJSON reparses
     * that string. Returns an empty string when no user is set or a put throws.
     */
    String toJSON()
    {
        if(mUser == null)
            return "";

        //Pictures
        JSONArray array = new JSONArray();
        //User
        JSONObject info = new JSONObject();

        try
        {
            //User
            info.put("name", mUser.name);
            info.put("manufacturer", mUser.manufacturer);
            info.put("model", mUser.model);
            info.put("year", mUser.year);

            //Pictures
            for (Data.Picture picture: mData)
            {
                JSONObject json = new JSONObject();
                json.put("path", picture.url);
                json.put("comment", picture.comment);
                array.put(json);
            }

            info.put("pictures", array.toString());

            return info.toString();
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * A missing key stops reading at that point, so fields not yet read keep their empty defaults;
     * the read order is name, model, manufacturer, year.
     */
    User userFromJSON(String json)
    {
        User user = new User();
        try
        {
            JSONObject reader = new JSONObject(json);
            user.name = reader.getString("name");
            user.model = reader.getString("model");
            user.manufacturer = reader.getString("manufacturer");
            user.year = reader.getString("year");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        return user;
    }

    /**
     * Reparses the pictures string written by toJSON. A malformed entry ends the loop, and the
     * pictures read before it are returned.
     */
    List<Data.Picture> picturesFromJSON(String json)
    {
        List<Data.Picture> list = new ArrayList<>();
        try
        {
            JSONObject reader = new JSONObject(json);
            JSONArray obj = new JSONArray(reader.get("pictures").toString());

            for(int i = 0; i < obj.length(); i++)
            {
                JSONObject object = new JSONObject(obj.get(i).toString());
                list.add(new Data.Picture(object.getString("path"), object.getString("comment")));
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Fills slots text1 to text4 and title1 to title4, and both take the picture's comment. For
     * example, two pictures fill slots 1 and 2, while 3 and 4 get empty strings; a fifth picture
     * would add a fifth slot. id_marque is -1 when the manufacturer is unknown.
     */
    ContentValues getPost(User user, List<Data.Picture> pictures)
    {
        ContentValues nameValuePairs = new ContentValues();
        //Pictures information
        int i = 0;
        for(i = 0; i < pictures.size(); i++)
        {
            int index = i+1;
            nameValuePairs.put("text" + String.valueOf(index), pictures.get(i).comment);
            nameValuePairs.put("title" + String.valueOf(index), pictures.get(i).comment);
        }
        //Add empty pictures
        while(i < 4)
        {
            int index = i+1;
            nameValuePairs.put("text" + String.valueOf(index), "");
            nameValuePairs.put("title" + String.valueOf(index), "");
            i++;
        }

        //User information
        nameValuePairs.put("modele", user.model);
        nameValuePairs.put("marque", user.manufacturer);
        nameValuePairs.put("date", user.year);
        nameValuePairs.put("pseudo", user.name);
        nameValuePairs.put("id_marque", String.valueOf(mDB.getManufacturerId(user.manufacturer)));
        nameValuePairs.put("language", OSL.GetCountryCodeFromRegionalSettings(mActivity));

        return nameValuePairs;
    }

    int min(int a, int b)
    {
        if(a >= b) return b;
        return a;
    }

    /**
     * Resolves each picture url as a file name inside the FileUtils folder, keeping the order of
     * the pictures.
     */
    List<File> getFiles(List<Data.Picture> pictures, Context context)
    {
        List<File> files = new ArrayList<>();
        for(int i = 0; i < pictures.size(); i++)
        {
            int index = min(i, pictures.size() - 1);
            files.add(new File(FileUtils.getFolder(context), pictures.get(index).url));
        }

        return files;
    }

    /**
     * Without a user, nothing is sent and the listener is never called.
     */
    public void sendData(OnRequestEnd listener)
    {
        mListener = listener;
        String url = Data.HOST + Data.NEW_CONNECTOR;

        if(mUser != null)
        {
            AsyncRequest async = new AsyncRequest(this, url, getPost(mUser, mData), getFiles(mData, mActivity));
            async.execute();
        }
    }

    /**
     * Resends a saved submission. mListener is left as it was, so the result goes to whichever
     * listener sendData set last, if any.
     */
    public void sendPending()
    {
        String url = Data.HOST + Data.NEW_CONNECTOR;
        String pref = sharedPref.getString(REQUEST, "");
        if(!pref.isEmpty())
        {
            List<Data.Picture> pictures = picturesFromJSON(pref);
            User user = userFromJSON(pref);

            AsyncRequest async = new AsyncRequest(this, url, getPost(user, pictures), getFiles(pictures, mActivity));
            async.execute();
        }
    }

    /**
     * Clears any saved submission before passing the text on.
     */
    @Override
    public void OnRequestSuccess(String text)
    {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(REQUEST, "");
        editor.apply();

        if(mListener != null)
            mListener.OnRequestSuccess(text);
    }

    /**
     * Saves the current user and pictures for sendPending; when no user is set, toJSON is empty
     * and the previously saved entry stays.
     */
    @Override
    public void OnRequestFail()
    {
        String json = toJSON();
        SharedPreferences.Editor editor = sharedPref.edit();
        if(!json.isEmpty()) editor.putString(REQUEST, json);
        editor.apply();

        if(mListener != null)
            mListener.OnRequestFail();
    }
}
