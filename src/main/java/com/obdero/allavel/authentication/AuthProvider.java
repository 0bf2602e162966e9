package com.obdero.allavel.authentication;

import static com.obdero.allavel.authentication.AuthProvider.AuthStatus.FAILURE;
import static com.obdero.allavel.authentication.AuthProvider.AuthStatus.LOADING;
import static com.obdero.allavel.authentication.AuthProvider.AuthStatus.SUCCESS;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;

import anonymousauth.AnonymousProvider;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import chat.model.ErrorCode;
import chat.model.OperationResult;
import database.binding.BindingException;
import googleauth.GoogleProvider;
import network.ServerDisconnectedException;
import app.verify.PhoneProvider;

import java.util.function.Consumer;

/**
 * Base class for handling authentication providers such as Google, Phone, and Anonymous.
 * This class manages the underlying Firebase/Repository logic, maintains the UI state,
 * and relays results via listeners.
 */
public class AuthProvider {
    /**
     * Internal state container for authentication.
     * Holds the current status, the resource ID for messages, and the error.
     */
    static class AuthUiState {
        /**
         * Mutated in place by setState; listeners always receive this same instance, so they must
         * read it immediately rather than keep it.
         */
        private AuthStatus status;
        /**
         * Holds a string resource ID, or -1 when the state carries no message.
         */
        private int messageId;
        private OperationResult error;

        /**
         * Returns the current status of the authentication operation.
         * @return The UI status (Loading, Success, or Failure).
         */
        protected AuthStatus getStatus() {
            return status;
        }

        /**
         * Returns details about an error if the operation failed.
         * @return The {@link OperationResult} containing the error type and exception.
         */
        public OperationResult getError() {
            return error;
        }

        /**
         * Returns the string resource ID for the status message.
         * @return The resource ID, or -1 when there is none.
         */
        public int getMessageId() {
            return messageId;
        }
    }
    
    /**
     * Represents the different states the authentication UI can be in.
     */
    public enum AuthStatus {
        /** An authentication operation is currently in progress. */
        LOADING,
        /** The authentication operation failed. */
        FAILURE,
        /** The authentication operation completed successfully. */
        SUCCESS
    }
    private final Context context;
    @Nullable
    private Consumer<AuthUiState> stateListener;
    @Nullable
    private Consumer<AuthRepository.UserProfile> resultListener;
    private final AuthRepository repository;
    private final FirebaseAuth auth;
    private final AuthUiState state;
    private final OnSuccessListener<AuthResult> successListener;

    /**
     * Factory method to instantiate the appropriate provider based on the identifier.
     * @param identifier Provider ID ("phone", "google.com", or "anonymous").
     * @param context Context passed to the provider.
     * @return A concrete implementation of AuthProvider.
     */
    protected static AuthProvider create(String identifier, Context context) {
        // Identifiers must match the strings passed to selectProvider; any other value, including
        // one differing only in case, reaches the exception below.
        switch (identifier) {
            case "phone":
                return new PhoneProvider(context);
            case "google.com":
                return new GoogleProvider(context);
            case "anonymous":
                return new AnonymousProvider(context);
        }
        throw new IllegalArgumentException("Invalid provider");
    }

    /**
     * Creates a provider bound to the given context.
     */
    protected AuthProvider(Context context) {
        // The repository comes from the service locator, so every provider shares one
        // AuthRepository and its currentUser.
        repository = ServiceLocator.getAccountManager();
        auth = FirebaseAuth.getInstance();
        state = new AuthUiState();
        // Kept as one listener instance so that anonymous sign-in and plain credential sign-in
        // reach the same session setup.
        successListener = this::onAuthResult;
        this.context = context;
    }

    /**
     * Called when the view model holding this provider is cleared. Does nothing by default;
     * subclasses may override it.
     */
    protected void onCleared() {}

    /**
     * Handles results of external activities. Does nothing by default.
     * @param requestCode The request code originally passed to startActivityForResult().
     * @param resultCode The integer result code returned by the child activity.
     * @param data An Intent containing result data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Updates the internal UI state and notifies the registered state listener.
     * @param status The new operation status.
     * @param messageId The resource ID of the message to display.
     * @param error Any associated error information.
     */
    protected final void setState(AuthStatus status, @StringRes int messageId, @Nullable OperationResult error) {
        // Fields are overwritten together before notifying, so a listener never sees the status
        // paired with an older message or error.
        this.state.status = status;
        this.state.messageId = messageId;
        this.state.error = error;
        // With no listener registered the change is stored but not announced; a listener
        // registered later does not receive it.
        if (stateListener != null) stateListener.accept(this.state);
    }

    /**
     * Registers a listener to monitor the progress and errors of authentication.
     * @param stateListener Consumer that handles {@link AuthUiState} updates.
     */
    public final void setStateListener(@Nullable Consumer<AuthUiState> stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Registers a listener to handle the successful retrieval of user profile data.
     * @param resultListener Consumer that handles the user profile on success.
     */
    public final void setResultListener(@Nullable Consumer<AuthRepository.UserProfile> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Initiates an anonymous login session.
     */
    protected final void signInAnonymously() {
        // Repository listening is turned off before signing in, so its auth-state callback does
        // not race onAuthResult building the session.
        repository.stopListening();
        auth.signInAnonymously()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(this::onError);
    }

    /**
     * Signs in or links a user account using a provided Firebase credential.
     * If a user is already signed in anonymously, it attempts to link the credentials;
     * any other signed-in user is re-authenticated.
     * @param credential The credential to use for authentication.
     */
    protected void signInWithCredential(AuthCredential credential) {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        // No one is signed in: a plain sign-in whose result goes through session creation.
        if (firebaseUser == null) {
            repository.stopListening();
            auth.signInWithCredential(credential)
                    .addOnSuccessListener(successListener)
                    .addOnFailureListener(this::onError);
        } else if (firebaseUser.isAnonymous()) {
            // An anonymous user is upgraded by linking, so its uid is kept; only the provider info
            // is then rebuilt.
            repository.stopListening();
            firebaseUser.linkWithCredential(credential)
                    .addOnSuccessListener(this::onLinkSuccess)
                    .addOnFailureListener(this::onError);
        } else {
            // An already-signed-in, non-anonymous user is only re-verified; the repository keeps
            // listening and no new session is created.
            firebaseUser.reauthenticate(credential)
                    .addOnSuccessListener(this::onVerifySuccess)
                    .addOnFailureListener(this::onError);
        }
    }

    /**
     * Signs out the current user and clears all local session data and cache.
     */
    protected final void signOut() {
        setState(LOADING, StringIds.signing_out, null);
        // Sign-out happens before local data is cleared, so a failed cleanup still leaves the user
        // signed out.
        auth.signOut();

        repository.clearAccountData().addOnCompleteListener(this::onCleanUpComplete);
    }

    /**
     * Updates the display name of the current user.
     * @param name The new display name.
     */
    protected final void updateUsername(String name) {
        // -1 means the loading state shows no message.
        setState(LOADING, -1, null);

        repository.updateUsername(name)
                .addOnCompleteListener(this::onUsernameComplete);
    }

    /**
     * Registers this device and its messaging token with the backend.
     * @param deviceId The device ID to register.
     */
    protected final void registerDevice(String deviceId) {
        setState(LOADING, StringIds.registering_device, null);

        repository.registerDevice(deviceId)
                .addOnCompleteListener(this::onRegisterDeviceComplete);
    }

    /**
     * Makes the repository listen for authentication state changes.
     */
    protected void startListening() {
        repository.startListening();
    }

    /**
     * Deletes the user's Firebase account and clears the local account data.
     */
    protected final void deleteAccount() {
        setState(LOADING, StringIds.deleting_account, null);

        repository.deleteAccount()
                .addOnCompleteListener(this::onDeleteAccountComplete);
    }

    protected final FirebaseAuth getAuth() {
        return auth;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Handles exceptions that occur during asynchronous authentication tasks.
     * Maps specific Firebase or Service exceptions to user-friendly error codes.
     * @param e The exception that occurred.
     */
    protected void onError(Exception e) {
        // Anything that is neither a Firebase auth error nor a server disconnect is reported as
        // ERROR_UNKNOWN.
        var result = new OperationResult(ErrorCode.ERROR_UNKNOWN, e);

        if (e instanceof FirebaseAuthException) {
            String errorCode = ((FirebaseAuthException) e).getErrorCode();
            result = new OperationResult(ErrorCode.parse(errorCode), e);
        } else if (e instanceof ServerDisconnectedException) {
            result = new OperationResult(ErrorCode.SERVER_DISCONNECTED, e);
        }
        setState(FAILURE, -1, result);
    }

    /**
     * Callback triggered when account deletion is complete.
     */
    private void onDeleteAccountComplete(Task<Void> task) {
        var error = task.getException();

        if (error != null) {
            setState(FAILURE, -1, new OperationResult(ErrorCode.DELETE_ACCOUNT, error));
        } else {
            setState(SUCCESS, -1, null);
            // A null profile tells the result listener that no user remains.
            if (resultListener != null) resultListener.accept(null);
        }
    }

    /**
     * Callback triggered when the local cleanup after sign-out is finished.
     */
    private void onCleanUpComplete(Task<Void> task) {
        var error = task.getException();

        if (error != null) {
            setState(FAILURE, -1, new OperationResult(ErrorCode.CLEAN_UP_ACCOUNT, error));
        } else {
            setState(SUCCESS, -1, null);
            // As after deletion, null marks that the session has ended.
            if (resultListener != null) resultListener.accept(null);
        }
    }

    /**
     * Callback triggered after a successful anonymous login or credential sign-in.
     */
    private void onAuthResult(AuthResult result) {
        repository.createUserSession(result.getUser(), result.getAdditionalUserInfo().isNewUser())
                .addOnSuccessListener(user -> {
                    this.setState(SUCCESS, -1, null);
                    if (resultListener != null) resultListener.accept(user);
                })
                .addOnFailureListener(error -> setState(FAILURE, -1, new OperationResult(
                        error instanceof BindingException ? ErrorCode.DATABASE_SERVER_DOWN : ErrorCode.UNRECOVERABLE, error)));
    }

    /**
     * Callback triggered after a credential was linked to an anonymous user.
     */
    private void onLinkSuccess(AuthResult result) {
        // Linking keeps the existing session, so only the provider info is refreshed instead of
        // creating a new session.
        repository.updateProviderInfo(result.getUser());
        setState(SUCCESS, -1, null);
        if (resultListener != null) resultListener.accept(repository.getCurrentUser());
    }

    /**
     * Callback triggered after a successful re-authentication.
     */
    private void onVerifySuccess(Void aVoid) {
        setState(SUCCESS, -1, null);
        if (resultListener != null) resultListener.accept(repository.getCurrentUser());
    }

    /**
     * Callback triggered after a display name update completes.
     */
    private void onUsernameComplete(Task<AuthRepository.UserProfile> task) {
        try {
            // getResult throws first if the task failed, so a listener sees FAILURE alone.
            AuthRepository.UserProfile user = task.getResult();
            setState(SUCCESS, -1, null);
            if (resultListener != null) resultListener.accept(user);
        } catch (Exception e) {
            setState(FAILURE, -1, new OperationResult(ErrorCode.ERROR_USERNAME_UNCHANGED, e));
        }
    }

    /**
     * Callback triggered after the device registration completes.
     */
    private void onRegisterDeviceComplete(Task<AuthRepository.UserProfile> task) {
        try {
            // Same order as in onUsernameComplete: a failed task gives FAILURE alone.
            AuthRepository.UserProfile user = task.getResult();
            setState(SUCCESS, -1, null);
            if (resultListener != null) resultListener.accept(user);
        } catch (Exception e) {
            setState(FAILURE, -1, new OperationResult(ErrorCode.ERROR_DEVICE_UNCHANGED, e));
        }
    }
}
