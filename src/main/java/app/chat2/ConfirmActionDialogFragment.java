package app.chat2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ConfirmActionDialogFragment extends DialogFragment {

    /**
     * Must be set through setConfirmAction before the positive button is pressed, again by the host
     * when the fragment manager has recreated the dialog. If it is null, onPositive throws.
     */
    private Runnable confirmAction;

    /**
     * Public, so the fragment manager can recreate the dialog; the app creates it by newInstance.
     */
    public ConfirmActionDialogFragment() {}

    public static ConfirmActionDialogFragment newInstance() {
        return new ConfirmActionDialogFragment();
    }

    private void onPositive(DialogInterface dialog, int which) {
        confirmAction.run();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        return new MaterialAlertDialogBuilder(requireActivity())
                .setIcon(DrawableIds.drawable4)
                .setTitle(StringIds.string7)
                .setMessage(StringIds.string5)
                .setPositiveButton(StringIds.string3, this::onPositive)
                .setNegativeButton(StringIds.string51, null)
                .create();
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ConfirmActionDialogFragment setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
        return this;
    }
}
