/*
 * Shows the stored pictures for one manufacturer and model in a swipeable pager, with a row of
 * tappable bullets, the poster's name, a country flag and a locale-formatted post date. onCreate
 * reads the model and manufacturer from the launching intent and asks Data to fetch them, passing
 * this activity as the OnReady callback. It then calls IsReady once itself. IsReady attaches the
 * adapter, rebuilds the bullets and fills the header views. In right-to-left layouts, page and
 * bullet indices are mirrored so that the first picture sits at the far end. onDestroy sets a
 * destroyed flag so later callbacks do nothing, and then clears the Data cache.
 */
package com.dorsavo.obd.connecteur.dlc.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorsavo.obd.connecteur.dlc.R;
import com.dorsavo.obd.connecteur.dlc.lib.MAD;
import com.dorsavo.obd.connecteur.dlc.lib.OSL;
import com.dorsavo.obd.connecteur.dlc.lib.STR;
import com.dorsavo.obd.connecteur.dlc.model.Data;
import com.dorsavo.obd.connecteur.dlc.widget.TouchImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResultActivity  extends FragmentActivity implements Data.OnReady {

    /**
     * Keys that onCreate reads from the launching intent's extras bundle.
     */
    public static String MODEL = "model";
    public static String MANUFACTURER = "manufacturer";
    public static String MANUFACTURER_ID = "manufacturer_id";

    SectionsPagerAdapter mSectionsPagerAdapter = null;
    ViewPager mViewPager = null;
    TextView mTitle = null;
    LinearLayout mLayoutBullet = null;
    TextView mPostedBy = null;
    TextView mPostedDate = null;
    ImageView mFlag = null;
    Data mDB = null;

    String mTitleString = "";
    String mManufacturer = "";
    String mModel = "";
    String mUser = "";

    /**
     * Set in onDestroy before the superclass call, so IsReady returns early if Data reports
     * readiness after the activity is gone.
     */
    boolean destroyed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);

        // The manufacturer index stays 0 when there is no intent; MAD maps it to the logo
        // drawable.
        int nIdxMaker = 0;

        mDB = Data.create(this);

        Intent intent = getIntent();
        if (null != intent) {
            Bundle b = intent.getExtras();
            mModel = b.getString(MODEL);
            mManufacturer = b.getString(MANUFACTURER);
            nIdxMaker = b.getInt(MANUFACTURER_ID);
            mTitleString = mManufacturer + " - " + mModel;
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        mTitle = findViewById(R.id.LTitle);
        mPostedBy = findViewById(R.id.LPostedPseudo);
        mFlag =  findViewById(R.id.IFlag);
        mPostedDate = findViewById(R.id.LPostedDate);
        mLayoutBullet = findViewById(R.id.LayoutBullet);

        int resID = MAD.GetPictureNameFromMakeIdx(nIdxMaker);
        ImageView img =  findViewById(R.id.ILogo);
        img.setImageResource(resID);


        mTitle.setText(mTitleString);
        mViewPager = findViewById(R.id.pager);

        // Keep the bullets in sync with the selected page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageSelected(int position){
                setBullets(position);
            }
        });


        // Starts loading. Data reports back through OnReady.IsReady.
        mDB.fetchData(this, mManufacturer, mModel);


        // Requests only pictures 0 and 1 with a null target view. With 5 pictures the loop runs
        // five times but calls setPictureWhenReady only twice.
        int count = mDB.getPicturesCount(mManufacturer, mModel);
        for(int i = 0; i < count; i++) {
             if (i < 2) {
                mDB.setPictureWhenReady(null, mManufacturer, mModel, i);
             }
        }

        // Called directly so the screen is filled from whatever Data already holds. IsReady can
        // therefore run more than once; each run re-sets the adapter, rebuilds the bullets and
        // resets the current page.
        IsReady();

        Intent intAd = new Intent(this, AdOneItemActivity.class);
        startActivity(intAd);

    }

    @Override
    public void IsReady() {
        if (destroyed) return;

        mViewPager.setAdapter(mSectionsPagerAdapter);
        initBullets();

        // In RTL the pager starts on the last page. With 4 pictures, setCurrentItem(3) is called,
        // and setBullets(3) mirrors this to 4-3-1 = 0, so bullet 0 is highlighted.
        if (true == OSL.isRTL()) {
            int nCount = mDB.getPicturesCount(mManufacturer, mModel) - 1;
            mViewPager.setCurrentItem(nCount);
            setBullets(nCount);
        } else {
            mViewPager.setCurrentItem(0);
            setBullets(0);

        }

        mUser = mDB.getUser(mManufacturer, mModel);
        if (!mUser.isEmpty()) {
            String sTemp = getResources().getString(R.string.STR_POSTED_BY) + " " + mUser;
            mPostedBy.setText(sTemp);
        } else {
            mPostedBy.setText(" ");
        }

        // The flag drawable name is the lower-cased country string. getIdentifier returns 0 when
        // no drawable of that name exists.
        String strCountry = STR.LowerCase(mDB.getCountry(mManufacturer, mModel));
        int resID = getResources().getIdentifier(strCountry, "drawable", getPackageName());
        mFlag.setImageResource(resID);

        String date = mDB.getDate(mManufacturer, mModel);
        // Stored dates are parsed as "yyyy-MM-dd HH:mm:ss" and shown in the device's short date
        // format. Any parse exception, a null date included, leaves the label empty.
        SimpleDateFormat fmt_input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String dateString = "";
        try {

            Date newDate = fmt_input.parse(date);

            java.text.DateFormat localeDateFmt = DateFormat.getDateFormat(this);
            dateString = localeDateFmt.format(newDate);

        } catch (Exception e) {
            dateString = "";
        }
        mPostedDate.setText(dateString);
    }


    /**
     * Takes a pager position and highlights one bullet. Bullet i uses drawable pageselectedN or
     * pageunselectedN, where N = i+1, so each picture needs its own drawable pair. In RTL with 5
     * pictures, position 4 becomes 5-4-1 = 0.
     */
    void setBullets(int nIndex) {
        if (true == OSL.isRTL()) {
            nIndex = mDB.getPicturesCount(mManufacturer, mModel) - nIndex - 1;
        }
        for (int i = 0; i < mLayoutBullet.getChildCount(); i++) {
            ImageView child = (ImageView) mLayoutBullet.getChildAt(i);

            int resID = i == nIndex ? getResources().getIdentifier("pageselected" + (i + 1), "drawable", getPackageName()) :
                    getResources().getIdentifier("pageunselected" + (i + 1), "drawable", getPackageName());

            child.setImageResource(resID);
        }
    }

    /**
     * Removes all old bullets first so repeated IsReady calls do not stack them. It then adds one
     * 40dp square bullet per picture, with 30dp left and right margins and 5dp top and bottom
     * margins. Each bullet starts with its selected drawable; IsReady calls setBullets right after
     * to set the real state.
     */
    void initBullets() {
        while(mLayoutBullet.getChildCount()>0){
            mLayoutBullet.removeView(mLayoutBullet.getChildAt(0));
        }
        for (int i = 0; mLayoutBullet != null && i < mDB.getPicturesCount(mManufacturer, mModel); i++) {
            ImageView imageView = new ImageView(this);
            int nSizeInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nSizeInPx, nSizeInPx);//(W, H)
            imageView.setLayoutParams(params);

            nSizeInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            int nSizeInPxH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            params.setMargins(nSizeInPxH,   nSizeInPx, nSizeInPxH, nSizeInPx);//(L, T, R, B)

            Resources resources = getResources();
            imageView.setImageResource(resources.getIdentifier(
                    "pageselected" + (i + 1),
                    "drawable",
                    getPackageName()));
            imageView.requestLayout();
            // The tag holds the bullet's index, which BulletClick reads back.
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BulletClick(v);
                }
            });

            mLayoutBullet.addView(imageView);
        }

    }

    /**
     * Maps a tapped bullet's tag to a pager position. In RTL with 5 pictures, tag 0 becomes
     * 5-(0+1) = 4, the last page. The page-change listener then redraws the bullets when the page
     * changes.
     */
    public void BulletClick(View v) {
        int nIndex = (int)v.getTag();
        if (true == OSL.isRTL()) {
            nIndex = mDB.getPicturesCount(mManufacturer, mModel) - (nIndex + 1);
            mViewPager.setCurrentItem(nIndex);
        } else {
            mViewPager.setCurrentItem(nIndex);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task, so this activity is not left on
     * the back stack under MainActivity.
     */
    public void BHomeClick(View v) {
        Intent intent=new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        mDB.clearCache();
    }

    /**
     * One pager page: a zoomable picture with its title and description. newInstance puts the
     * index, manufacturer, model and picture count into the fragment's arguments, which is where
     * onCreateView reads them from.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_MODEL = "model";
        private static final String ARG_MANUFACTURER = "manufacturer";
        private static final String ARG_IMG_COUNT = "img_count";

        int mIndex = -1;
        int mImgCount = -1;
        Data mData = null;
        String mModel = "";
        String mManufacturer = "";


        public static PlaceholderFragment newInstance(int sectionNumber, String manufacturer, String model, int nImgCount) {
            PlaceholderFragment fragment = new PlaceholderFragment();

            Bundle args = new Bundle();
            args.putInt(ARG_IMG_COUNT, nImgCount);
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_MODEL, model);
            args.putString(ARG_MANUFACTURER, manufacturer);

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_result, container, false);

            // Being a static nested class, the fragment cannot reach the activity's mDB, so it
            // obtains its own Data from the host activity.
            if (mData == null) {
                mData = Data.create(getActivity());
            }

            mImgCount = getArguments().getInt(ARG_IMG_COUNT);
            mIndex = getArguments().getInt(ARG_SECTION_NUMBER);
            mModel = getArguments().getString(ARG_MODEL);
            mManufacturer = getArguments().getString(ARG_MANUFACTURER);

            TextView descImage= rootView.findViewById(R.id.result_image_description);
            TextView titleImage = rootView.findViewById(R.id.result_image_title);
            TouchImageView result_image = rootView.findViewById(R.id.result_image);
            // Caps pinch zoom at five times.
            result_image.setMaxZoom(5);

            // In RTL the picture index is mirrored as count - index - 1; for example, page 0 of 3
            // shows picture 2. The texts are prefixed with U+200F, the right-to-left mark, so they
            // lay out right-to-left.
            if (true == OSL.isRTL()) {
                titleImage.setText("\u200F" + mData.getPictureTitle(mManufacturer, mModel, mImgCount - mIndex - 1));
                descImage.setText("\u200F" + mData.getPictureDescription(mManufacturer, mModel, mImgCount - mIndex - 1));
                mData.setPictureWhenReady(result_image, mManufacturer, mModel, mImgCount - mIndex - 1);
            } else {
                titleImage.setText(mData.getPictureTitle(mManufacturer, mModel, mIndex));
                descImage.setText(mData.getPictureDescription(mManufacturer, mModel, mIndex));
                mData.setPictureWhenReady(result_image, mManufacturer, mModel, mIndex);
            }


            return rootView;
        }


    }


    /**
     * A non-static inner class, so it reads the activity's mManufacturer, mModel and mDB. The page
     * count is queried from Data on every call.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each new page fragment receives the picture count as it stands when the fragment is
            // created. FragmentPagerAdapter calls getItem only for positions it has no fragment
            // for yet.
            return PlaceholderFragment.newInstance(position, mManufacturer, mModel, mDB.getPicturesCount(mManufacturer, mModel));
        }

        @Override
        public int getCount() {
            return mDB.getPicturesCount(mManufacturer, mModel);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is just the position converted to text by STR.FromInt.
            return STR.FromInt(position);
        }
    }
}
