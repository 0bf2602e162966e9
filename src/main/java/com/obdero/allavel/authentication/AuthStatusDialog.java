/*
 * Shows a modal status for the sign-in flow: a spinner while loading, or an icon, an error message
 * and a retry button on failure. Callers set the state through showStatus or showError, which
 * store it in three fields. If the dialog is already visible they redraw it at once; otherwise
 * they show the fragment and onResume draws it after the dialog appears. The state survives
 * recreation through onSaveInstanceState and onCreateDialog. The view model is the activity-scoped
 * instance used by the other auth screens, and its client is signed out when an unrecoverable
 * error is retried.
 */
package com.obdero.allavel.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import chat.model.ErrorCode;
import chat.model.OperationResult;

import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;

/**
 * The dialog showing the current progress of the login procedure
 * or the login error if applicable.
 */

public class AuthStatusDialog extends DialogFragment {

    private AuthViewModel viewModel;
    private ProgressBar progressBar;
    private TextView messageView;
    private ImageView iconView;

    /**
     * Display state read by updateButtons. It is written before the dialog is shown, so a first
     * show picks it up in onResume.
     */
    private AuthProvider.AuthStatus status;
    private int messageId;
    private boolean unrecoverable;

    /**
     * The positive button dismisses the dialog, as AlertDialog buttons do by default. Only for
     * unrecoverable errors does it also sign the client out; for any other state it just closes.
     */
    private void onRetryClick(DialogInterface dialog, int which) {
        if (unrecoverable) {
            viewModel.getClient().signOut();
        }
    }

    private void setState(AuthProvider.AuthStatus status, int message, boolean unrecoverable) {
        this.status = status;
        this.messageId = message;
        this.unrecoverable = unrecoverable;
    }

    /**
     * Six codes count as unrecoverable. All others, including the phone and credential errors,
     * leave the retry button as a plain close.
     */
    private boolean isUnrecoverable(ErrorCode code) {
        return  code == ErrorCode.UNRECOVERABLE ||
                code == ErrorCode.DATABASE_SERVER_DOWN ||
                code == ErrorCode.ERROR_DEVICE_UNCHANGED ||
                code == ErrorCode.DELETE_ACCOUNT ||
                code == ErrorCode.CLEAN_UP_ACCOUNT ||
                code == ErrorCode.ERROR_USER_MISMATCH;
    }

    /**
     * Maps an error code to a string resource for the message view. A code without its own case
     * falls back to StringIds.N. For example, ERROR_USER_MISMATCH gives StringIds.P and is also
     * unrecoverable, so retrying it signs out.
     */
    private int errorMessageFor(ErrorCode code) {
        switch (code) {
            case ERROR_USER_DISABLED: return StringIds.Q;
            case ERROR_INVALID_PHONE_NUMBER: return StringIds.y;
            case ERROR_MISSING_PHONE_NUMBER: return StringIds.B;
            case ERROR_INVALID_VERIFICATION_CODE: return StringIds.z;
            case ERROR_TIMEOUT_VERIFICATION_CODE: return StringIds.L;
            case ERROR_SESSION_EXPIRED: return StringIds.K;
            case ERROR_QUOTA_EXCEEDED: return StringIds.F;
            case ERROR_TOO_MANY_ATTEMPTS: return StringIds.M;
            case ERROR_RETRY_PHONE_AUTH: return StringIds.G;
            case ERROR_GOOGLE_PROVIDER: return StringIds.x;
            case ERROR_FACEBOOK_PROVIDER: return StringIds.w;
            case ERROR_DEVICE_UNCHANGED: return StringIds.H;
            case ERROR_USERNAME_UNCHANGED: return StringIds.J;
            case ERROR_INVALID_CREDENTIAL: return StringIds.t;
            case ERROR_CREDENTIAL_ALREADY_IN_USE: return StringIds.s;
            case ERROR_USER_MISMATCH: return StringIds.P;
            case DELETE_ACCOUNT: return StringIds.u;
            case CLEAN_UP_ACCOUNT: return StringIds.r;
            case SERVER_DISCONNECTED: return StringIds.I;
            case DATABASE_SERVER_DOWN: return StringIds.j;
            case UNRECOVERABLE: return StringIds.O;
            default: return StringIds.N;
        }
    }

    /**
     * AlertDialog creates its buttons only when it is shown, so this runs from onResume or on a
     * dialog that is already showing, where getButton returns the real button. Statuses other than
     * LOADING and FAILURE leave the visibilities as they were and change only the text.
     */
    private void updateButtons(AlertDialog dialog) {
        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (status == AuthProvider.AuthStatus.LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            button.setVisibility(View.GONE);
        } else if (status == AuthProvider.AuthStatus.FAILURE) {
            progressBar.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }

        messageView.setText(messageId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this dialog shares the view model, and its client, with the
        // other auth fragments and dialogs that use the same activity and factory.
        ViewModelProvider factory = new ViewModelProvider(requireActivity(),
                ViewModelProvider.Factory.from(AuthViewModel.FACTORY));
        viewModel = factory.get(AuthViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Context context = requireContext();
        // The view is inflated without a parent because the AlertDialog becomes its host through
        // setView.
        View view = LayoutInflater.from(context).inflate(LayoutIds.t, null);
        progressBar = view.findViewById(ViewIds.G);
        messageView = view.findViewById(ViewIds.N);
        iconView = view.findViewById(ViewIds.z);

        // Restores the values written in onSaveInstanceState, so a recreated dialog shows the same status, message
        // and retry behaviour.
        if (savedInstanceState != null) {
            status = (AuthProvider.AuthStatus) savedInstanceState.getSerializable("status");
            messageId = savedInstanceState.getInt("message");
            unrecoverable = savedInstanceState.getBoolean("unrecoverable");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton(StringIds.E0, (dialog, which) -> onRetryClick(dialog, which));
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            updateButtons(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("status", status);
        outState.putInt("message", messageId);
        outState.putBoolean("unrecoverable", unrecoverable);
    }

    boolean isDialogShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Resets unrecoverable to false, so the button never signs out for a status shown here. It
     * uses the same "LoginMask" tag as showError and updates this instance in place when it is
     * already showing.
     */
    void showStatus(FragmentManager manager, AuthProvider.AuthStatus status, int message) {
        setState(status, message, false);

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null || !dialog.isShowing()) {
            super.show(manager, "LoginMask");
        } else {
            updateButtons(dialog);
        }
    }

    void showError(FragmentManager manager, OperationResult result) {
        ErrorCode code = result.getCode();
        // The message and the flag are derived from the same code, so the text and the retry
        // behaviour always match.
        boolean unrecoverable = isUnrecoverable(code);
        setState(AuthProvider.AuthStatus.FAILURE, errorMessageFor(code), unrecoverable);

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null || !dialog.isShowing()) {
            super.show(manager, "LoginMask");
        } else {
            updateButtons(dialog);
        }
    }
}
