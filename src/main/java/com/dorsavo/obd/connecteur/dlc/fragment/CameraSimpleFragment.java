package com.dorsavo.obd.connecteur.dlc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorsavo.obd.connecteur.dlc.R;

/**
 * One photo step: its label, title, picture and instructions, and the button that starts the
 * camera.
 */
public class CameraSimpleFragment extends Fragment {

    String mStep = "";
    String mTitle = "";
    String mText = "";
    String mImageName = null;
    int mDataVisibility = View.VISIBLE;
    Activity mActivity = null;
    View.OnClickListener mListener = null;

    TextView mStepView = null;
    TextView mTitleView = null;
    TextView mTextView = null;
    ImageView mImageView = null;
    View mDataView = null;
    Button mConfirmButton = null;

    /**
     * The framework re-creates the fragment through this constructor, and that does not restore
     * the values given through the setters.
     */
    public CameraSimpleFragment() {
        // Required empty public constructor
    }

    /**
     * The setters keep their value and apply it at once when the view exists; onCreateView
     * applies the values given before.
     */
    public void setStep(String step) {
        mStep = step;
        if (mStepView != null) {
            mStepView.setText(mStep);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }

    public void setText(String text) {
        mText = text;
        if (mTextView != null) {
            mTextView.setText(mText);
        }
    }

    /**
     * A drawable name, such as "step_location". It is resolved through the activity given by
     * setActivity; an unknown name leaves the image empty.
     */
    public void setImage(String drawableName) {
        mImageName = drawableName;
        applyImage();
    }

    /**
     * Visibility of the instructions block (title, picture and text).
     */
    public void setDataVisibility(int visibility) {
        mDataVisibility = visibility;
        if (mDataView != null) {
            mDataView.setVisibility(mDataVisibility);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        applyImage();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mListener = listener;
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(mListener);
        }
    }

    void applyImage() {
        if (mImageView == null || mImageName == null) {
            return;
        }
        Activity activity = (mActivity != null) ? mActivity : getActivity();
        if (activity == null) {
            return;
        }
        int resId = activity.getResources().getIdentifier(mImageName, "drawable", activity.getPackageName());
        if (resId != 0) {
            mImageView.setImageResource(resId);
        } else {
            mImageView.setImageDrawable(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_camera_simple, container, false);
        mStepView = root.findViewById(R.id.camera_step);
        mTitleView = root.findViewById(R.id.camera_title);
        mTextView = root.findViewById(R.id.camera_text);
        mImageView = root.findViewById(R.id.camera_image);
        mDataView = root.findViewById(R.id.camera_data);
        mConfirmButton = root.findViewById(R.id.camera_confirm);

        mStepView.setText(mStep);
        mTitleView.setText(mTitle);
        mTextView.setText(mText);
        applyImage();
        mDataView.setVisibility(mDataVisibility);
        mConfirmButton.setOnClickListener(mListener);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The setters go back to only keeping their value until the next view.
        mStepView = null;
        mTitleView = null;
        mTextView = null;
        mImageView = null;
        mDataView = null;
        mConfirmButton = null;
    }
}
