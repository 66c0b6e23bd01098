package com.dorsavo.obd.connecteur.dlc.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet holding one text field, whose text stays readable once the sheet is closed.
 */
public class TextEntryBottomSheet extends BottomSheetDialogFragment {

    final int mLayoutId;
    final int mEditId;
    /**
     * Follows the field as the user types, so it is still there once the sheet is dismissed.
     */
    String mEntered = "";

    TextEntryBottomSheet(int layoutId, int editId) {
        mLayoutId = layoutId;
        mEditId = editId;
    }

    /**
     * The text as typed, spaces included; empty if nothing was typed.
     */
    String getEntered() {
        return mEntered;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View sheet = inflater.inflate(mLayoutId, container, false);
        EditText edit = sheet.findViewById(mEditId);
        // A sheet shown again keeps what was typed before.
        edit.setText(mEntered);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mEntered = s.toString();
            }
        });
        return sheet;
    }
}
