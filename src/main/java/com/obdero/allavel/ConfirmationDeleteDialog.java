/*
 * Shows a Cancel/Delete confirmation and reports a Delete tap to the hosting context, which
 * onAttach casts to ConfirmDeleteListener; Cancel only dismisses the dialog.
 */
package com.obdero.allavel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ConfirmationDeleteDialog extends DialogFragment {

	private ConfirmationDeleteDialog.ConfirmDeleteListener listener;

	/**
	 * Positive-button handler; it always passes true and relies on onAttach having set listener
	 * before the dialog can be tapped.
	 */
	private void onConfirmClicked(DialogInterface dlg, int which) {

		listener.onConfirm(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		super.onCreateDialog(savedInstanceState);

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
				.setTitle(R.string.place_holder)
				.setNegativeButton(R.string.cancel, null);

		builder.setPositiveButton(R.string.delete, this::onConfirmClicked);

		return builder.create();
	}

	public static ConfirmationDeleteDialog newInstance() {
		return new ConfirmationDeleteDialog();
	}

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		try {
			// A host that doesn't implement the interface fails here at attach time, with its own
			// description in the message, rather than later on the button tap.
			listener = (ConfirmationDeleteDialog.ConfirmDeleteListener) context;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement Dialogs.ConfirmationDelete.Listener");
		}
	}

	public interface ConfirmDeleteListener {

		public void onConfirm(boolean delete);
	}
}
