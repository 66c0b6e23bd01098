/*
 * Binds the comment layout and its edit field to the shared text sheet, and returns what was
 * typed.
 */
package com.dorsavo.obd.connecteur.dlc.fragment;

import com.dorsavo.obd.connecteur.dlc.R;

/**
 * Collects the comment on a picture.
 */
public class CommentBottomSheet extends TextEntryBottomSheet {

    public CommentBottomSheet() {
        super(R.layout.bottom_sheet_comment, R.id.comment_edit);
    }

    public String getCommentEntered() {
        return getEntered();
    }
}
