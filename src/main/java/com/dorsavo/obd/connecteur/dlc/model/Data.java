/*
 * Holds the app-wide pinout catalogue. fetchAllData downloads a JSON list, and fromJSON parses it
 * into per-manufacturer tables. The last response that parsed is saved in shared preferences, so
 * OnRequestFail can reload it when the download fails. Lookup methods read those tables by
 * manufacturer and model name, and return empty values, 0 or -1 when either name is unknown.
 * Connector pictures are loaded on demand by setPictureWhenReady, which tracks in-flight URLs and
 * waiting ImageViews until cachePicture stores the bitmap and fills the view waiting on it. create
 * returns one shared instance, and fetchData and ready notify an OnReady listener.
 */
package com.dorsavo.obd.connecteur.dlc.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.STR;
import com.dorsavo.obd.connecteur.dlc.utils.AsyncImageLoader;
import com.dorsavo.obd.connecteur.dlc.utils.AsyncRequest;
import com.dorsavo.obd.connecteur.dlc.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data implements AsyncImageLoader.OnPictureCache, OnRequestEnd
{
    // Pinouts des connecteurs OBD-II
    public static String GET_CONNECTORS_FR = "https://www.pinout-catalog.example/vehicle/tools/connectorv2-fr.json";
    /**
     * Chosen by fetchAllData whenever the device's language code is not fr.
     */
    public static String GET_CONNECTORS_EN = "https://www.pinout-catalog.example/vehicle/tools/connectorv2-en.json";

    // Nouveau pinout
    public static String NEW_CONNECTOR = "index.php/obd/createnewconnector";

    /**
     * Submission appends NEW_CONNECTOR to HOST to build the upload address.
     */
    public static String HOST = "https://www.pinout-service.example/vehicle/conn-webservice/";
    /**
     * Prefix joined to every image path read in fromJSON. The constructor replaces it with
     * HOST_IMG_EN for languages other than French, and because the field is static that change
     * lasts as long as the class stays loaded.
     */
    public static String HOST_IMG = "https://www.pinout-catalog.example/fr/base_connecteur/";
    public static String HOST_IMG_EN = "https://www.pinout-catalog.example/en/base_connecteur/";

    /**
     * PREF names the shared-preferences file, and JSON is the key under which the last parsed
     * catalogue response is stored.
     */
    public static String PREF = "obdpref";
    public static String JSON = "json";
    /**
     * Single instance, built lazily by create.
     */
    static Data mData = null;

    public static int LOADING_PICTURE = R.drawable.logo_loading;
    public static int ERROR_PICTURE = R.drawable.logo_not_found;

    /**
     * Both lists are filled from FileUtils in the constructor; mManufacturers is then replaced
     * after each successful fromJSON.
     */
    String[] mManufacturers = new String[0];
    String[] mYears = new String[0];

    /**
     * Called through ready(), or directly by fetchData once ready() has already run, when a
     * model's data can be shown.
     */
    public interface OnReady
    {
        void IsReady();
    }

    /**
     * One connector image: url is the image address or, in Submission, a file name in the local
     * folder, together with its comment and title.
     */
    public static class Picture
    {
        public String comment;
        public String url;
        public String title;

        public Picture(String url, String comment, String title)
        {
            this.comment = comment;
            this.url = url;
            this.title = title;
        }

        /**
         * Leaves the title empty; Submission builds its pictures this way.
         */
        public Picture(String url, String comment)
        {
            this.comment = comment;
            this.url = url;
            this.title = "";
        }
    }

    /**
     * Maps each model name of one manufacturer to its ModelData.
     */
    class ModelList
    {
        Hashtable<String, ModelData> mModelData;

        ModelList()
        {
            mModelData = new Hashtable<>();
        }
    }

    /**
     * Holds one manufacturer's catalogue id and its model names in insertion order, which
     * getModels sorts.
     */
    class ModelListString
    {
        public int id = 0;
        public ArrayList<String> models = new ArrayList<>();

        ModelListString(int id) {
            this.id = id;
        }
    }

    /**
     * Fields copied from one catalogue entry in fromJSON; pictures holds between zero and four
     * images.
     */
    class ModelData
    {
        public ArrayList<Picture> pictures = new ArrayList<>();
        public String model = "";
        public String manufacturer = "";
        public String user = "";
        public String country = "";
        public String date_sent = "";
    }

    /**
     * Recycles every cached bitmap before emptying the cache, so a bitmap handed to an ImageView
     * earlier can no longer be drawn.
     */
    public void clearCache()
    {
        Enumeration<String> enumKey = mCache.keys();
        while(enumKey.hasMoreElements())
        {
            String key = enumKey.nextElement();
            mCache.get(key).recycle();
        }
        mCache.clear();
    }

    /**
     * Exact, case-sensitive linear search that fromJSON uses to detect the first appearance of a
     * manufacturer.
     */
    boolean contains(ArrayList<String> list, String value)
    {
        for(int i = 0; i < list.size(); i++)
        {
            if(list.get(i).compareTo(value) == 0)
                return true;
        }
        return false;
    }

    /**
     * Both tables are keyed by manufacturer name and filled together in fromJSON. A manufacturer
     * present in a new response gets fresh tables, while one absent from it keeps its old entries.
     */
    Hashtable<String, ModelList> mManufacturerData = new Hashtable<>();
    Hashtable<String, ModelListString> mManufacturerList = new Hashtable<>();

    /**
     * mCache holds downloaded bitmaps by URL, mPending the single ImageView waiting for each URL,
     * and mRequests the URLs with a load in flight, so a URL is never downloaded twice at the same
     * time.
     */
    Hashtable<String, Bitmap> mCache = new Hashtable<>();
    Hashtable<String, ImageView> mPending = new Hashtable<>();
    List<String> mRequests = new ArrayList<>();

    SharedPreferences mSharedPref;

    OnReady mListener = null;
    OnRequestEnd mReqListener = null;
    Context mContext;
    /**
     * Set by ready() once a listener has been notified; after that fetchData calls its listener
     * directly.
     */
    boolean mReady = false;

    /**
     * Returns the id read from key a of the manufacturer's first catalogue entry, or -1 for an
     * unknown manufacturer; Submission sends this value as id_marque.
     */
    public int getManufacturerId(String manufacturer) {
        if(mManufacturerList.containsKey(manufacturer))
        {
            return mManufacturerList.get(manufacturer).id;
        }
        return -1;
    }

    /**
     * Returns an empty string when the manufacturer or the model is unknown; getDate and
     * getCountry do the same lookup for their own field.
     */
    public String getUser(String manufacturer, String model)
    {
        if(mManufacturerData.containsKey(manufacturer))
        {
            ModelList list = mManufacturerData.get(manufacturer);
            if(list.mModelData.containsKey(model))
                return list.mModelData.get(model).user;
        }

        return "";
    }

    public String getDate(String manufacturer, String model)
    {
        if(mManufacturerData.containsKey(manufacturer))
        {
            ModelList list = mManufacturerData.get(manufacturer);
            if(list.mModelData.containsKey(model))
                return list.mModelData.get(model).date_sent;
        }

        return "";
    }

    public String getCountry(String manufacturer, String model)
    {
        if(mManufacturerData.containsKey(manufacturer))
        {
            ModelList list = mManufacturerData.get(manufacturer);
            if(list.mModelData.containsKey(model))
                return list.mModelData.get(model).country;
        }

        return "";
    }

    /**
     * Sorts the stored list in place, then returns it as a new array. A list whose only entry is
     * null, "null" or empty counts as having no models.
     */
    public String[] getModels(String manufacturer)
    {
        if(mManufacturerList.containsKey(manufacturer))
        {
            ModelListString mlist = mManufacturerList.get(manufacturer);
            ArrayList<String> list = mlist.models;
            if(list.size() == 0 || (list.size() == 1 &&
                ((list.get(0) == null) || list.get(0).compareTo("null") == 0 || list.get(0).length() == 0)))
                return new String[0];
            Collections.sort(list);
            return list.toArray(new String[list.size()]);
        }
        return new String[0];
    }

    /**
     * With getall true, returns the stored array itself. Otherwise it keeps, in catalogue order,
     * only the manufacturers that have at least one model; for example, a manufacturer whose
     * entries all lacked a model is left out.
     */
    public String[] getManufacturers(boolean getall) {
        if (getall)
            return mManufacturers;
        ArrayList<String> list = new ArrayList<>();
        for (String n : mManufacturers) {
            if (mManufacturerList.containsKey(n))
                if (mManufacturerList.get(n).models.size() > 0)
                    list.add(n);
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Private, so instances come only from create.
     */
    private Data(Activity activity)
    {
        mSharedPref = activity.getSharedPreferences(Data.PREF, Context.MODE_PRIVATE);

        // The application context, so that the singleton holds no activity.
        mContext = activity.getApplicationContext();

        // Any language code other than fr, compared without regard to case, switches image paths
        // to the English host.
        String lang_iso = mContext.getString(R.string.STR_ISO_639_CODE);
        if(lang_iso.compareToIgnoreCase("fr") != 0)
            HOST_IMG = HOST_IMG_EN;

        mManufacturers = FileUtils.getManufacturers();
        mYears = FileUtils.getYears();
    }

    /**
     * When an instance already exists, the new activity is ignored; preferences, context and image
     * host all come from the first call.
     */
    public static Data create(Activity activity)
    {
        if(mData == null)
            mData = new Data(activity);
        return mData;
    }

    /**
     * Returns 0 for an unknown manufacturer or model; the result bounds the index accepted by the
     * picture getters below.
     */
    public int getPicturesCount(String manufacturer, String model)
    {
        if(mManufacturerData.containsKey(manufacturer))
        {
            ModelList mlist = mManufacturerData.get(manufacturer);
            if(mlist.mModelData.containsKey(model))
                return (mlist.mModelData.get(model).pictures.size());
        }

        return 0;
    }

    /**
     * index must be below getPicturesCount, or the list access throws. An unknown manufacturer or
     * model gives an empty string.
     */
    public String getPictureDescription(String manufacturer, String model, int index)
    {
        if(mManufacturerData.containsKey(manufacturer))
        {
            ModelList mlist = mManufacturerData.get(manufacturer);
            if(mlist.mModelData.containsKey(model))
                return (mlist.mModelData.get(model).pictures.get(index).comment);
        }

        return "";
    }

    public String getPictureTitle(String manufacturer, String model, int index)
    {
        if(mManufacturerData.containsKey(manufacturer))
        {
            ModelList mlist = mManufacturerData.get(manufacturer);
            if(mlist.mModelData.containsKey(model))
                return (mlist.mModelData.get(model).pictures.get(index).title);
        }

        return "";
    }

    /**
     * AsyncImageLoader calls this back with the downloaded bitmap, or with null on failure. The
     * ImageView waiting on the URL gets either the bitmap or the error drawable, and is then
     * released. The URL leaves mRequests so it can be requested again, and only a non-null bitmap
     * is cached.
     */
    @Override
    public void cachePicture(String url, Bitmap pic)
    {
        // The entry is removed inside the body, so the loop runs at most once per URL.
        while(mPending.containsKey(url))
        {
            if(pic == null || mPending.get(url) == null)
            {
                if(mPending.get(url) != null) mPending.get(url).setImageResource(ERROR_PICTURE);
            }
            else
            {
                mPending.get(url).setScaleType(ImageView.ScaleType.FIT_CENTER);
                mPending.get(url).setImageBitmap(pic);
            }

            mPending.remove(url);
        }

        if(mRequests.contains(url)) mRequests.remove(url);

        if(pic != null) mCache.put(url, pic);
    }

    /**
     * Shows the loading drawable first, then follows one of three paths: a cached bitmap is shown
     * at once; a URL not yet requested starts an AsyncImageLoader and records img as waiting; a
     * URL already in flight only records img, replacing any view that was waiting on it. An
     * unknown manufacturer or model leaves the loading image in place, and img may be null just to
     * fill the cache.
     */
    public void setPictureWhenReady(ImageView img, String manufacturer, String model, int index)
    {
        if(img != null)
        {
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(LOADING_PICTURE);
        }

        if(!mManufacturerData.containsKey(manufacturer)) return;
        ModelList mlist = mManufacturerData.get(manufacturer);
        if(!mlist.mModelData.containsKey(model)) return;

        String url = mlist.mModelData.get(model).pictures.get(index).url;
        if(mCache.containsKey(url))
        {
            if(img != null)
            {
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img.setImageBitmap(mCache.get(url));
            }
        }
        else if(!mRequests.contains(url))
        {
            // Recorded before the load starts, so a second call for the same URL waits instead of
            // starting another download.
            mRequests.add(url);
            if(img != null) mPending.put(url, img);
            new AsyncImageLoader(this, img, url).execute();
        }
        else if(img != null) mPending.put(url, img);
    }

    /**
     * Remembers l for the outcome and starts the catalogue download, passing this object to
     * AsyncRequest as its handler; the French or English catalogue is chosen from the language
     * code.
     */
    public void fetchAllData(OnRequestEnd l)
    {
        mReqListener = l;
        String url = (STR.CompareIC(mContext.getString(R.string.STR_ISO_639_CODE), "fr") == 0) ? GET_CONNECTORS_FR : GET_CONNECTORS_EN;
        AsyncRequest async = new AsyncRequest(this, url, null, null);
        async.execute();
    }

    /**
     * Stores listener for ready(). An unknown manufacturer or model calls ready() at once.
     * Otherwise the check is posted through a Handler bound to the calling thread's Looper, so
     * IsReady runs only after fetchData has returned, and that thread must have a Looper.
     */
    public void fetchData(final OnReady listener, final String manufacturer, final String model)
    {
        mListener = listener;
        if(!mManufacturerData.containsKey(manufacturer))
        {
            ready();
            return;
        }
        final ModelList m = mManufacturerData.get(manufacturer);
        if(!m.mModelData.containsKey(model))
        {
            ready();
            return;
        }

        Runnable refresh = new Runnable() {
            public void run() {
                ModelData data = m.mModelData.get(model);

                List<Picture> pictures = data.pictures;
                if(pictures.size() >= 0)
                {
                    if(mReady) listener.IsReady();
                    else ready();
                }
                else
                {
                    for (int i = 0; i < pictures.size(); i++)
                        setPictureWhenReady(null, manufacturer, model, i);
                }
            }
        };
        new Handler().postDelayed(refresh, 0);
    }

    /**
     * Does nothing while no listener is set; the first notification also sets mReady.
     */
    public void ready()
    {
        if(mListener != null)
        {
            mReady = true;
            mListener.IsReady();
        }
    }

    /**
     * The raw text is saved only after it parses. The OnReady listener is then notified, and the
     * request listener receives "ok".
     */
    @Override
    public void OnRequestSuccess(String response)
    {
        // A response that does not parse is handled as a failed request, so the saved one stays.
        if(!fromJSON(response))
        {
            OnRequestFail();
            return;
        }
        SharedPreferences.Editor e = mSharedPref.edit();
        e.putString(JSON, response);
        e.apply();
        ready();

        if(mReqListener != null)
            mReqListener.OnRequestSuccess("ok");
    }

    /**
     * Falls back to the saved response. If one exists, it is parsed and the request listener gets
     * OnRequestSuccess with "ko", so callers can tell saved data from fresh data. With nothing
     * saved, the failure is passed on.
     */
    @Override
    public void OnRequestFail()
    {
        String json = mSharedPref.getString(JSON, "");
        if(!json.isEmpty())
        {
            fromJSON(json);
            if(mReqListener != null)
                mReqListener.OnRequestSuccess("ko");
        }
        else if(mReqListener != null)
            mReqListener.OnRequestFail();
    }

    /**
     * Expects {"result":[...]}. In each entry, b is the manufacturer, c the model, a the
     * manufacturer id, d/e/r the user/country/date, n-q image paths, j-m comments and f-i titles.
     * A missing key throws, so entries read so far stay loaded, mManufacturers is left
     * unchanged and false is returned.
     */
    boolean fromJSON(String json)
    {
        JSONObject reader;

        try
        {
            reader = new JSONObject(json);
            JSONArray obj = new JSONArray(reader.get("result").toString());

            ArrayList<String> strings = new ArrayList<>();
            // strings gathers manufacturers in first-seen order and becomes mManufacturers after
            // the loop.
            for (int i=0; i<obj.length(); i++)
            {
                JSONObject info = obj.getJSONObject(i);

                //Getting data
                String model = info.getString("c");
                String manufacturer = info.getString("b");

                //Add manufacturer if it doesn't exists
                if(!contains(strings, manufacturer))
                {
                    strings.add(manufacturer);
                    // The id is read only from a manufacturer's first entry; the a value of later
                    // entries is not read.
                    mManufacturerList.put(manufacturer, new ModelListString(info.getInt("a")));
                    mManufacturerData.put(manufacturer, new ModelList());
                }

                //Discard items without a model
                if(model.isEmpty() || model == null || model.compareTo("null") == 0)
                    continue;

                //Reading
                ModelData data = new ModelData();
                data.manufacturer = manufacturer;
                data.model = model;
                data.user = info.getString("d");
                data.country = info.getString("e");
                data.date_sent = info.getString("r");
                // Each of the four slots is added only when its path is non-empty. For example, an
                // empty n and a set o give one picture, described by k and titled by g.
                if(!info.getString("n").isEmpty())
                    data.pictures.add(new Picture(HOST_IMG + info.getString("n"), info.getString("j"), info.getString("f")));
                if(!info.getString("o").isEmpty())
                    data.pictures.add(new Picture(HOST_IMG + info.getString("o"), info.getString("k"), info.getString("g")));
                if(!info.getString("p").isEmpty())
                    data.pictures.add(new Picture(HOST_IMG + info.getString("p"), info.getString("l"), info.getString("h")));
                if(!info.getString("q").isEmpty())
                    data.pictures.add(new Picture(HOST_IMG + info.getString("q"), info.getString("m"), info.getString("i")));

                // A model name that appears twice is listed twice in models, while its ModelData
                // is replaced by the later entry.
                mManufacturerList.get(manufacturer).models.add(data.model);
                mManufacturerData.get(manufacturer).mModelData.put(data.model, data);
            }

            //Fill manufacturers
            mManufacturers = strings.toArray(new String[strings.size()]);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}
