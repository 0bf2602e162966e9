/*
 * First login screen, showing a phone sign-in button and a guest button whose loading state
 * follows the shared authentication results. The phone button opens AuthChooserFragment on the
 * back stack. The guest button only selects the "anonymous" provider in the view model, and the
 * hosting LoginActivity carries out the sign-in itself.
 */
package com.obdero.allavel.authentication;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.obdero.allavel.R;
import com.obdero.allavel.components.ButtonProgress;

import app.allavel.SingleUseValue;

/**
 * Fragment iniziale per procedure di login
 */

public class LoginFragment extends Fragment {

    private AuthViewModel authViewModel;

    private Button loginButton;
    private ButtonProgress progressButton;

    public LoginFragment() {
        super(R.layout.fragment_login);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same AuthViewModel instance LoginActivity
        // observes.
        authViewModel = new ViewModelProvider(requireActivity(),
                ViewModelProvider.Factory.from(AuthViewModel.FACTORY)
                ).get(AuthViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ActionBar appBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (appBar != null) appBar.hide();

        loginButton = view.findViewById(R.id.phone_auth_button);
        loginButton.setOnClickListener(this::onPhoneSignInClick);

        progressButton = view.findViewById(R.id.guest_auth_button);
        progressButton.setOnClickListener(this::onAnonymousSignInClick);

        // Observed with the view's lifecycle so the observer goes away with the view and never
        // touches stale buttons.
        authViewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::updateButtonState);
        ((TextView) view.findViewById(R.id.legal_notice_text_view)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateButtonState(SingleUseValue<AuthProvider.AuthUiState> state) {
        // Reads with getValue() instead of claim(), unlike LoginActivity.handleAuthState, which
        // claims the same value.
        AuthProvider.AuthStatus status = state.getValue().getStatus();
        SingleUseValue<String> provider = authViewModel.getProviderLiveData().getValue();
        // The provider LiveData has no value before any selection, hence the null check. Only the
        // anonymous flow changes the buttons: while loading, phone sign-in is disabled and the
        // guest button shows progress.
        if (provider != null && provider.getValue().equals("anonymous")) {
            if (status == AuthProvider.AuthStatus.LOADING) {
                loginButton.setEnabled(false);
                progressButton.setLoading(true);
            } else {
                loginButton.setEnabled(true);
                progressButton.setLoading(false);
            }
        }
    }

    private void onPhoneSignInClick(View view) {
        showNextFragment();
    }

    private void onAnonymousSignInClick(View view) {
        authViewModel.selectProvider("anonymous");
    }

    private void showNextFragment() {
        // Placed on the back stack so Back, handled by LoginActivity, returns to this screen.
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.container_login, AuthChooserFragment.class, null)
                .addToBackStack(null)
                .commit();
    }
}
