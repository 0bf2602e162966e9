/*
 * Shows a screen that lets the user pick phone or Google sign-in. A click passes "phone" or
 * "google.com" to the AuthViewModel shared across the activity. The screen then watches that
 * model's state and locks both buttons while an operation is LOADING. onCreate fetches the view
 * model, so it must run before onViewCreated, which reads it to add the observer.
 */
package com.obdero.allavel.authentication;

import static com.obdero.allavel.authentication.AuthProvider.AuthStatus.LOADING;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import app.allavel.SingleUseValue;

public class AuthChooserFragment extends Fragment {

    /**
     * Scoped to the activity, not this fragment, so other fragments of the same activity can reach
     * the same instance and its state.
     */
    private AuthViewModel mActivityViewModel;
    private Button mPhoneAuthButton;
    private Button mGoogleAuthButton;
    private LinearProgressIndicator mProgressBar;

    public AuthChooserFragment() {
        super(LayoutIds.fragment_auth_chooser);
    }

    /**
     * Only LOADING disables the buttons; FAILURE and SUCCESS both turn them back on at full
     * opacity.
     */
    private void updateState(SingleUseValue<AuthProvider.AuthUiState> event) {
        boolean isLoading = event.getValue().getStatus() == LOADING;

        // Buttons are dimmed while an operation is running
        float alpha = isLoading ? 0.38f : 1.0f;
        if (isLoading) {
            mProgressBar.show();
        } else {
            mProgressBar.hide();
        }

        mPhoneAuthButton.setEnabled(!isLoading);
        mPhoneAuthButton.setAlpha(alpha);
        mGoogleAuthButton.setEnabled(!isLoading);
        mGoogleAuthButton.setAlpha(alpha);
    }

    /**
     * Views with any other id are ignored, so adding a button here also needs a new branch.
     */
    private void onProviderClick(View v) {
        if (v.getId() == ViewIds.phone_button) {
            mActivityViewModel.selectProvider("phone");
        } else if (v.getId() == ViewIds.google_button) {
            mActivityViewModel.selectProvider("google.com");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        var actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        activity.setTitle(StringIds.auth_chooser_title);
        mProgressBar = view.findViewById(ViewIds.progress_bar);

        mPhoneAuthButton = view.findViewById(ViewIds.phone_button);
        mPhoneAuthButton.setOnClickListener(this::onProviderClick);
        mGoogleAuthButton = view.findViewById(ViewIds.google_button);
        mGoogleAuthButton.setOnClickListener(this::onProviderClick);
        // The observer is bound to the view lifecycle, so it goes away when the view is destroyed
        // and is added again when the view is recreated.
        mActivityViewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::updateState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with AuthViewModel.FACTORY against the activity's store, so one instance is
        // created per activity and reused after configuration changes.
        mActivityViewModel = new ViewModelProvider(requireActivity(), ViewModelProvider.Factory.from(AuthViewModel.FACTORY))
                .get(AuthViewModel.class);
    }
}
