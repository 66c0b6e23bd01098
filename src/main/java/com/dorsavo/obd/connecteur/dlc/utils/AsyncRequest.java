/*
 * Sends a multipart POST in the background and hands the server answer to an OnRequestEnd
 * listener. doInBackground passes the url, files and form fields from the constructor to POST.
 * onPostExecute then runs on the main thread and reports failure or success depending on whether
 * the answer is empty.
 */
package com.dorsavo.obd.connecteur.dlc.utils;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.dorsavo.obd.connecteur.dlc.lib.MultipartUtility;
import com.dorsavo.obd.connecteur.dlc.model.OnRequestEnd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class used to launch a multipart POST request and get the server answer
 */
public class AsyncRequest extends AsyncTask<Void, Void, String> {

    OnRequestEnd mListener;
    ContentValues mPost;
    List<File> mFiles;
    String mUrl;


    /**
     * Public constructor
     *
     * @param listener interface we call with our result
     * @param url  url we need to call
     * @param params form fields to post
     */
    public AsyncRequest(OnRequestEnd listener, String url, ContentValues params, List<File> files) {
        mUrl = url;
        mListener = listener;
        mPost = params;
        mFiles = files;
    }

    /**
     * Returns the first line of the server answer. On an IOException it returns the empty string,
     * which onPostExecute treats as failure.
     */
    private String POST(String url, List<File> files, ContentValues values){
        String result = "";
        try {


            /**
             * Create an array with all needed key
             */
            ArrayList<String> keys = new ArrayList<>();
            if(values != null) {
                for(Map.Entry<String, Object> val : values.valueSet()) {
                    keys.add(val.getKey());
                }
            }

            MultipartUtility multipart = new MultipartUtility(url, "UTF-8", "obdconnector");
            for(int i = 0; files != null && i < files.size(); i++){
                // Files are added before the form fields and named by position from one, so two
                // files become photo_1 and photo_2.
                multipart.addFilePart("photo_" + (i  + 1), files.get(i));
            }
            // The keys were gathered in the same valueSet order, so index i pairs each key with
            // its own value; each value is sent as its toString text.
            for(int i = 0; values != null && i < values.size(); i++){
                String value = values.get(keys.get(i)).toString();
                multipart.addFormField(keys.get(i), value);
            }
            List<String> response = multipart.finish();
            result = response.get(0);
        } catch (IOException e) {

        }

        return result;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return POST(mUrl, mFiles, mPost);
    }

    @Override
    protected void onPostExecute(String json) {
        if(mListener != null) {
            // An empty answer counts as failure, whether it comes from an IOException or from a
            // blank first response line.
            if(json.isEmpty()) {
                mListener.OnRequestFail();
            } else {
                mListener.OnRequestSuccess(json);
            }
        }
    }
}
