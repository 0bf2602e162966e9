/*
 * Hosts the sign-in flow and turns the states published by an AuthViewModel into screens, dialogs
 * and navigation. Three LiveData streams are observed. The chosen provider starts the matching
 * sign-in, the operation result drives a non-cancelable progress dialog, and the user profile
 * decides the next step. Intent extras select upgrading an anonymous account, signing out or
 * deleting the account, and these are checked before the normal path. The normal path may ask for
 * a username or stop on a profile bound to another device or carrying ban info; otherwise it opens
 * WallActivity and clears this task.
 */
package com.obdero.allavel.authentication;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.R;
import com.obdero.allavel.WallActivity;

import app.allavel.AppLogger;
import app.allavel.SingleUseValue;

import chat.model.OperationResult;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import googleauth.GoogleProvider;
import anonymousauth.AnonymousProvider;
import app.verify.PhoneNumberFragment;

public class LoginActivity extends AppCompatActivity {

    private AuthStatusDialog progressDialog;
    /**
     * True until the username screen has been shown once in this activity; it is saved in the
     * instance state so a rotation does not show that screen again.
     */
    private boolean updateProfile;
    private boolean upgradeRequested;
    private boolean disconnectRequested;
    /**
     * Delete-account step: 0 means none. With 1, the next profile shows PhoneAuthFragment and
     * moves the value to 2. With 2, the following profile triggers deleteAccount on the client.
     */
    private int deleteAccountRequest;

    private AuthViewModel authViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = new AuthStatusDialog();
        // The user cannot dismiss the progress dialog; only the auth states close or change it.
        progressDialog.setCancelable(false);

        //< Wrapper for authentication request and messages
        // Check whether Google Play Services are installed on the device
        checkPlayServices();

        // Inizializzare view model autenticazione
        authViewModel = new ViewModelProvider(
                this, ViewModelProvider.Factory.from(AuthViewModel.FACTORY)
                ).get(AuthViewModel.class);

        // Cambio provider relativo ad interazione utente
        authViewModel.getProviderLiveData().observe(this, this::handleProviderChange);

        // Interazione utente su pulsanti con progressDialog
        authViewModel.getResultLiveData().observe(this, this::handleAuthState);

        // Segnalazione profilo completo
        authViewModel.getUserLiveData().observe(this, this::handleUserState);

        updateProfile = true;
        if (savedInstanceState != null) {
            // Cambiamento di orientamento
            updateProfile = savedInstanceState.getBoolean("update_profile");
        }

        // Controllo extra per azioni richieste
        Bundle extra = getIntent().getExtras();
        // Without extras all three modes keep their defaults (false, false, 0) and the normal
        // login path runs.
        if (extra != null) {
            upgradeRequested = extra.getBoolean("com.obdero.allavel.upgrade", false);
            disconnectRequested = extra.getBoolean("com.obdero.allavel.disconnect", false);
            deleteAccountRequest = extra.getInt("com.obdero.allavel.delete_account", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stato dell'aggiornamento del profilo
        outState.putBoolean("update_profile", updateProfile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass result to authentication request
        authViewModel.getClient().onActivityResult(requestCode, resultCode, data);
    }

    private void checkPlayServices() {
        // If Play Services are missing and the user can fix it, the system error dialog is shown
        // and closing it finishes the activity. When no dialog can be built or the error is not
        // fixable, a toast is shown and the activity finishes.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // 0: servizi disponibili
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                        this, status, 9001, this::onPlayServicesDismissed);
                if (dialog == null) {
                    AppUtils.showToast(this, R.string.play_services_error);
                    finish();
                } else {
                    dialog.show();
                }
            } else {
                AppUtils.showToast(this, R.string.play_services_error);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first undoes fragment transactions added to the back stack, such as the
        // phone-number screen, before leaving the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Pop backstack
            getSupportFragmentManager().popBackStack();
        } else {
            // Exit activity
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Aggiorna il dialog di stato in base allo stato dell'autenticazione
     */
    private void handleAuthState(SingleUseValue<AuthProvider.AuthUiState> state) {
        AuthProvider.AuthUiState ui = state.claim();
        if (ui == null) return;

        AuthProvider.AuthStatus status = ui.getStatus();
        if (status == AuthProvider.AuthStatus.LOADING) {
            // A message id of -1 means no message to show, so the dialog is left unchanged.
            if (ui.getMessageId() != -1) {
                progressDialog.showStatus(getSupportFragmentManager(), status, ui.getMessageId());
            }
        } else if (status == AuthProvider.AuthStatus.SUCCESS) {
            // provider status changed (success)
            if (progressDialog.isDialogShowing()) {
                progressDialog.dismiss();
            }
        } else if (status == AuthProvider.AuthStatus.FAILURE) {
            OperationResult result = ui.getError();
            // A failure with an error result is shown inside the dialog and logged; without one,
            // the dialog is closed and the message id is shown as a toast.
            if (result != null) {
                progressDialog.showError(getSupportFragmentManager(), result);
                // Report failure
                AppLogger.reportFailure(result);
            } else {
                // Close progress dialog and show a toast message
                if (progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                AppUtils.showToast(this, ui.getMessageId());
            }
        }
    }

    private void onPlayServicesDismissed(DialogInterface dialogInterface) {
        finish();
    }

    private void handleProviderChange(SingleUseValue<String> selected) {
        String provider = selected.claim();
        if (provider == null) return;

        // The client is cast to the provider's own type, so it must match the selected provider;
        // an unknown provider string is ignored.
        switch (provider) {
            case "phone":
                // Added to the back stack so Back returns to the previous login screen.
                showFragment(PhoneNumberFragment.class, true, false);
                break;
            case "anonymous":
                ((AnonymousProvider) authViewModel.getClient()).signIn();
                break;
            case "google.com":
                ((GoogleProvider) authViewModel.getClient()).signIn(this);
                break;
        }
    }

    /**
     * Stato utente riguardo profilo
     */
    private void handleUserState(SingleUseValue<AuthRepository.UserProfile> state) {
        // Peeks with getValue() before claiming. A null profile after a requested sign-out only
        // clears that request, while any other null profile cancels a pending deletion and
        // finishes the activity.
        AuthRepository.UserProfile profile = state.getValue();
        if (profile == null) {
            if (disconnectRequested) {
                // nessun profilo: profilo appena eliminato
                disconnectRequested = false;
                return;
            } else {
                // profilo mancante
                deleteAccountRequest = 0;
                finish();
            }
        }

        profile = state.claim();
        if (profile == null) return;

        // Modes are checked in a fixed order, so with several extras set the upgrade request wins,
        // then sign-out, then deletion.
        if (upgradeRequested) {
            // An anonymous user is sent to the provider chooser; a non-anonymous profile ends the
            // request with RESULT_OK after the client starts listening.
            if (profile.isAnonymous()) {
                showFragment(AuthChooserFragment.class, false, true);
            } else {
                authViewModel.getClient().startListening();
                setResult(RESULT_OK);
                finish();
            }
        } else if (disconnectRequested) {
            // disconnect sign-in provider
            authViewModel.getClient().signOut();
        } else if (deleteAccountRequest > 0) {
            if (deleteAccountRequest == 1) {
                deleteAccountRequest += 1;
                showFragment(PhoneAuthFragment.class, false, true);
            } else {
                authViewModel.getClient().deleteAccount();
            }
        } else if (updateProfile && (profile.isNewUser() || TextUtils.isEmpty(profile.getUsername()))) {
            // Raccogliere informazioni utente (email per nuovo utente)
            showFragment(UsernameFragment.class, false, true);
            // Cleared so later profile updates skip this branch and reach the final one, even
            // while the username is still empty.
            updateProfile = false;
        } else {
            // New users skip the device and ban checks. An existing profile whose device id
            // differs from this device's gets the device dialog, and one with ban info gets
            // CloseInfoFragment, both without starting the client or leaving the activity.
            if (!profile.isNewUser()) {
                // Controllo accesso su altro dispositivo
                String deviceId = authViewModel.getDeviceId();
                if (!deviceId.equals(profile.getDeviceId())) {
                    showInvalidDevice(deviceId);
                    return;
                } else if (profile.getBanInfo() != null) {
                    showFragment(CloseInfoFragment.class, false, true);
                    return;
                }
            }
            authViewModel.getClient().startListening();
            // With closeActivity true the call clears the task and finishes this activity and its
            // affinity, so Back will not return to login.
            AppUtils.startActivity(this, WallActivity.class, true);
        }
    }

    private void showInvalidDevice(String deviceId) {
        DeviceRemoveDialog.newInstance(deviceId)
                .show(getSupportFragmentManager(), "InvalidDevice");
    }

    /**
     * Pulisce il backstack mostra fragment con id specificato
     */
    private void showFragment(Class<? extends Fragment> fragmentClass, boolean addToStack, boolean clearStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (clearStack) popBackStackIfNeeded(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.container_login, fragmentClass, null);
        if (addToStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    private void popBackStackIfNeeded(@NonNull FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping to the first entry inclusively empties the whole back stack in one call;
            // nothing happens when it is already empty.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
