package com.dorsavo.obd.connecteur.dlc.fragment;

import com.dorsavo.obd.connecteur.dlc.R;

/**
 * Lets the user type a make that is not listed. Its button calls the activity's
 * BExpandActionNewClick through android:onClick.
 */
public class AddMakeBottomSheet extends TextEntryBottomSheet {

    public AddMakeBottomSheet() {
        super(R.layout.bottom_sheet_add_make, R.id.add_make_edit);
    }

    public String getMakeEntered() {
        return getEntered();
    }
}
