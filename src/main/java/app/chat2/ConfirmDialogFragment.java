/*
 * Builds a one-button Material alert dialog with an icon, title and message. Its positive button
 * has a null listener, so pressing it only dismisses the dialog.
 */
package app.chat2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Takes and stores no arguments, so an instance the fragment manager recreates shows the same
     * dialog.
     */
    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The value from super.onCreateDialog is discarded, and the built dialog is returned in its place.
        super.onCreateDialog(savedInstanceState);

        return new MaterialAlertDialogBuilder(requireActivity())
                .setIcon(DrawableIds.drawable7)
                .setTitle(StringIds.string62)
                .setMessage(StringIds.string65)
                .setPositiveButton(StringIds.string9, null)
                .create();
    }
}
