/*
 * Stores the title and message in the fragment arguments through newInstance, and onCreateDialog
 * reads them back from there. Because of this, a dialog rebuilt by the system after a
 * configuration change shows the same text.
 */
package com.mironix.indoorapp.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A message dialog with a title and one button that closes it.
 */
public class AlterDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MSG = "msg";

    public static AlterDialogFragment newInstance(String title, String msg) {
        AlterDialogFragment fragment = new AlterDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MSG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A button given a null listener still dismisses the AlertDialog when clicked.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MSG))
                .setPositiveButton("确定", null)
                .create();
    }
}
