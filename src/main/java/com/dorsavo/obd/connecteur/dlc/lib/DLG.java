package com.dorsavo.obd.connecteur.dlc.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorsavo.obd.connecteur.dlc.R;

/**
 * Alert dialog helpers. Every app dialog starts from AllocAndInit, so they all share one theme.
 */
public class DLG
{
    /**
     * The context must be an activity, since the dialog is shown in its window.
     */
    public static AlertDialog.Builder AllocAndInit(final Context contextActivity)
    {
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(contextActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        return alertDialogBuilder;
    }

    /**
     * Shows the message at once. OK only closes the dialog; nothing is called back.
     */
    public static void DisplayMsg(final AlertDialog.Builder alertDialogBuilder, final String nstrTitle, final String nstrMessage)
    {
        alertDialogBuilder.setTitle(nstrTitle)
            .setMessage(nstrMessage)
            .setPositiveButton(R.string.STR_GUI_OK, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        alertDialogBuilder.show();
    }
}
