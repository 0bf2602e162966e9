/*
 * Asks the user either to sign out or to register this device under the given device id, through
 * the client of the activity-scoped AuthViewModel. The id travels in the fragment arguments, so it
 * survives recreation. The dialog cannot be cancelled, which leaves its buttons as the only way
 * out.
 */
package com.obdero.allavel.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.chat2.DrawableIds;
import app.chat2.StringIds;

/**
 * The dialog offering to sign out or to sign in with the given device id.
 */

public class DeviceRemoveDialog extends DialogFragment {

    private AuthViewModel viewModel;

    /**
     * Use this instead of the constructor. Without arguments, onCreateDialog adds no positive
     * button, and only sign-out remains.
     */
    public static DeviceRemoveDialog newInstance(String deviceId) {
        DeviceRemoveDialog dialog = new DeviceRemoveDialog();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringIds.n0)
                .setIcon(DrawableIds.h)
                .setMessage(StringIds.X0)
                .setCancelable(false)
                .setNegativeButton(StringIds.e, (dialog, which) -> onSignOutClick(dialog, which));

        // The second button is added only when arguments exist. A missing "deviceId" entry yields
        // an empty string, which is still passed to registerDevice.
        Bundle args = getArguments();
        if (args != null) {
            String deviceId = args.getString("deviceId", "");
            builder.setPositiveButton(StringIds.G0, (dialog, which) -> onConfirmRemoveDevice(deviceId, dialog, which));
        }
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the same activity-scoped instance the other auth screens use, so the client
        // acted on is the one the sign-in flow is using.
        ViewModelProvider factory = new ViewModelProvider(requireActivity(),
                ViewModelProvider.Factory.from(AuthViewModel.FACTORY));
        viewModel = factory.get(AuthViewModel.class);
    }

    private void onSignOutClick(DialogInterface dialog, int which) {
        // Reached only through a button click, after onCreate has set viewModel.
        viewModel.getClient().signOut();
    }

    private void onConfirmRemoveDevice(String deviceId, DialogInterface dialog, int which) {
        viewModel.getClient().registerDevice(deviceId);
    }
}
