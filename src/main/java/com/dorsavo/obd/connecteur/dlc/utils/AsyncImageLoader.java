package com.dorsavo.obd.connecteur.dlc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class used to download a picture in the background
 */
public class AsyncImageLoader extends AsyncTask<Void, Void, Bitmap> {

    String mUrl;
    ImageView mView;
    OnPictureCache mListener;


    /**
     * Public constructor
     *
     * @param listener listener called after we got the picture, allow us to cache it
     * @param view View who will contain the image on success
     * @param url  url we need to call
     */
    public AsyncImageLoader(OnPictureCache listener, ImageView view, String url) {
        mUrl = url;
        mView = view;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap image = null;

        try {
            URL url = new URL(mUrl);

            URLConnection openCon = url.openConnection();
            // decodeStream gives null when the data cannot be decoded, which is handled by the
            // check below.
            try (InputStream in = openCon.getInputStream()) {
                image = BitmapFactory.decodeStream(in);
            }

        } catch (IOException exception) {
            Log.d("ImageLoader", "Error getting the image from server : " + exception.getMessage());

        } catch (Exception e) {
            // Any other failure is also only logged, and the method returns null.
            Log.d("ImageLoader", "Error " + e.getMessage());

        }
        // Bitmaps one pixel wide or less count as no image, so the listener gets null for them
        // too.
        if(image != null && image.getWidth() > 1) {
            return image;
        } else {
            return null;
        }

    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // Runs on the UI thread. The bitmap is null on any failure, so the listener must accept
        // null.
        mListener.cachePicture(mUrl, bitmap);
    }

    /**
     * Interface use to the class using the image loader, we give them the bitmap once we got it
     * In this interface we expect to get our bitmap
     * ImageView should already be specified in the class using the image loader
     */
    public interface OnPictureCache {
        void cachePicture(String adresse, Bitmap bitmap);
    }

}
