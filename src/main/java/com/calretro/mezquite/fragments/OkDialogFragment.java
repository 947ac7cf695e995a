/*
 * Builds an alert dialog whose title and message come from the arguments bundle and whose single
 * OK button just dismisses it.
 */
package com.calretro.mezquite.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class OkDialogFragment extends DialogFragment {
    public OkDialogFragment() {}

    public static final String ARG_TITLE = "YesNoDialog.Title";
    public static final String ARG_MESSAGE = "YesNoDialog.Message";




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The caller must set arguments holding ARG_TITLE and ARG_MESSAGE before showing the
        // dialog; a missing key yields a null title or message.
        Bundle args = getArguments();
        String title = args.getString(ARG_TITLE);
        String message = args.getString(ARG_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);


        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };

        builder.setPositiveButton(android.R.string.ok, listener);

        return builder.create();
    }

}
