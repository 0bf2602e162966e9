/*
 * Dialog for setting, editing or removing the user's tag, returning the outcome to the host
 * through TagListener. newInstance passes an existing tag in the arguments. onCreateDialog
 * preloads that tag into the text field, keeps a copy in the field's view tag, and adds a remove
 * button only in that case. The OK button and Enter or Done on the keyboard run the same check:
 * AppUtils.validateTagName must return -1, the listener is told only when the text differs from
 * the original, and the dialog then closes. Otherwise the error is shown on the field and the
 * dialog stays open.
 */
package com.obdero.allavel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Dialog per creazione e rimozione tag utente
 */
public class TagDialogFragment extends DialogFragment {

    private TagListener tagListener;

    public interface TagListener {
        void onTagChanged(String tag);
    }

    public static TagDialogFragment newInstance(String tag) {
        TagDialogFragment frag = new TagDialogFragment();

        // An empty or null tag leaves the fragment without arguments, which onCreateDialog treats
        // as creating a new tag with no remove button.
        if (!TextUtils.isEmpty(tag)) {
            Bundle bundle = new Bundle();
            bundle.putString("tag", tag);
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Il dialog resta aperto finché il tag non è valido
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the click listener on the shown dialog's button takes over from the
            // builder's handler, which would close the dialog on any press, so an invalid tag no
            // longer dismisses it.
            positiveButton.setOnClickListener(v -> onSaveClick(dialog, v));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = requireActivity();
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_input, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.tag_dialog_title)
                .setView(layout)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> onDismissClick(dialog, which));

        TextInputEditText input = layout.findViewById(R.id.dialog_edit_layout_edit);
        input.setFilters(new InputFilter[]{new filters.TagInputFilter()});

        Bundle args = getArguments();
        if (args != null) {
            String tag = args.getString("tag", "");
            input.setText(tag);
            // The original text kept here lets the save paths skip the callback when nothing
            // changed; with no arguments the view tag stays null, so any valid text is reported.
            input.setTag(tag); // save tag text
            input.setSelection(tag.length());

            builder.setNeutralButton(R.string.tag_remove, (dialog, which) -> onClearClick(dialog, which));
        }

        input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Aggiungi interfaccia di comunicazione
        try {
            tagListener = (TagListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement Dialogs.Tag.Listener");
        }
    }

    private void onSaveClick(AlertDialog dialog, View view) {
        TextInputEditText tagInput = dialog.findViewById(R.id.dialog_edit_layout_edit);
        String text = (tagInput.getText() != null) ? tagInput.getText().toString() : "";
        int resId = AppUtils.validateTagName(text);
        if (resId == -1) {
            if (!text.equals(tagInput.getTag())) {
                tagListener.onTagChanged(text);
            }
            dismiss();
        } else {
            tagInput.setError(getString(resId));
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean action = false;
        // For the Enter key only the key release triggers the save; the key press returns true so
        // it is consumed and the save does not run twice.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Eseguire azione predefinita per tasto "invio"
            if (event.getAction() == KeyEvent.ACTION_UP) {
                action = true;
            } else {
                return true;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Eseguire azione predefinita per tasto "completato"
            action = true;
        }

        if (action) {
            // Controllo validità tag
            String text = view.getText().toString();
            int resId = AppUtils.validateTagName(text);
            if (resId == -1) {
                if (!text.equals(view.getTag())) {
                    tagListener.onTagChanged(text);
                }
                dismiss();
            } else {
                view.setError(getString(resId));
            }
        }
        return action;
    }

    private void onClearClick(DialogInterface dialog, int which) {
        // A null tag is the signal for removal; the builder's neutral button closes the dialog
        // after this call.
        tagListener.onTagChanged(null);
    }

    /**
     * Does nothing; the OK button's work is done by the listener set in onResume.
     */
    private static void onDismissClick(DialogInterface dialog, int which) { }
}
