/*
 * Shows a confirm dialog for switching location on or off and reports the requested new state to
 * the host activity. newInstance stores the current state in the arguments. onCreateDialog picks
 * the title and message from that state. The OK button passes the opposite value to the listener
 * that onAttach took from the host.
 */
package com.obdero.allavel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Azioni su posizione
 */
public class LocationDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, which runs before the dialog is built, so it is in place by the time OK can
     * be pressed.
     */
    private LocationListener listener;

    public interface LocationListener {
        void onLocationToggled(boolean enabled);
    }

    public static LocationDialogFragment newInstance(boolean locOn) {
        LocationDialogFragment fragment = new LocationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("locOn", locOn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        boolean isLocOn = false;
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments count as location off, so the dialog then offers to enable it.
            isLocOn = args.getBoolean("locOn", false);
        }
        // default text for enabled location
        String title = getString(R.string.location_disable_title);
        String desc = getString(R.string.location_disable_message);
        if (!isLocOn) {
            // text for disabled location
            title = getString(R.string.location_enable_title);
            desc = getString(R.string.location_enable_message);
        }
        boolean finalIsLocOn = isLocOn;
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> onPositiveClick(finalIsLocOn, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (LocationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement Dialogs.Location.Listener");
        }
    }

    private void onPositiveClick(boolean isLocOn, DialogInterface dialog, int which) {
        // Reports the target state, not the current one: with location on, OK sends false.
        listener.onLocationToggled(!isLocOn);
    }
}
