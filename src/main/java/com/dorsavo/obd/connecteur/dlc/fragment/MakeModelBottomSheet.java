package com.dorsavo.obd.connecteur.dlc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavo.obd.connecteur.dlc.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Offers to add a make or model that is not listed. Its button calls the activity's
 * BExpandActionClick through android:onClick, which starts the photo steps.
 */
public class MakeModelBottomSheet extends BottomSheetDialogFragment {

    boolean mIsMake = true;
    TextView mMessage = null;

    public MakeModelBottomSheet() {
        // Required empty public constructor
    }

    /**
     * Picks the make or the model wording. It may be called before or after the view exists.
     */
    public void SetIsMake(boolean isMake) {
        mIsMake = isMake;
        set();
    }

    void set() {
        if (mMessage != null) {
            mMessage.setText(mIsMake ? R.string.STR_MAKE_DO_NOT_APPEAR : R.string.STR_MODEL_DO_NOT_APPEAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View sheet = inflater.inflate(R.layout.bottom_sheet_make_model, container, false);
        mMessage = sheet.findViewById(R.id.make_model_message);
        set();
        return sheet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMessage = null;
    }
}
