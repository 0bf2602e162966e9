package com.obdero.allavel.authentication;

import static com.obdero.allavel.authentication.AuthProvider.AuthStatus.LOADING;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.w0_2;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import app.allavel.SingleUseValue;

public class AuthChooserFragment extends Fragment {

    private AuthViewModel mActivityViewModel;
    private Button mPhoneAuthButton;
    private Button mGoogleAuthButton;
    private LinearProgressIndicator mProgressBar;

    public AuthChooserFragment() {
        super(LayoutIds.fragment_auth_chooser);
    }

    /**
     * Only peeks, so the event stays unconsumed for other observers.
     */
    private void updateState(SingleUseValue<AuthProvider.AuthUiState> event) {
        boolean isLoading = event.peekContent().getStatus() == LOADING;

        // Buttons are dimmed while an operation is running
        float alpha = isLoading ? 0.38f : 1.0f;
        if (isLoading) {
            mProgressBar.q();
        } else {
            mProgressBar.j();
        }

        mPhoneAuthButton.setEnabled(!isLoading);
        mPhoneAuthButton.setAlpha(alpha);
        mGoogleAuthButton.setEnabled(!isLoading);
        mGoogleAuthButton.setAlpha(alpha);
    }

    private void onProviderClick(View v) {
        if (v.getId() == ViewIds.phone_button) {
            // These strings must match the identifiers accepted by AuthProvider.create.
            mActivityViewModel.selectProvider("phone");
        } else if (v.getId() == ViewIds.google_button) {
            mActivityViewModel.selectProvider("google.com");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        c_2 activity = (c_2) w1();
        var actionBar = activity.T();

        if (actionBar != null) {
            actionBar.u(true);
            actionBar.x();
        }

        activity.setTitle(StringIds.auth_chooser_title);
        mProgressBar = view.findViewById(ViewIds.progress_bar);

        mPhoneAuthButton = view.findViewById(ViewIds.phone_button);
        mPhoneAuthButton.setOnClickListener(this::onProviderClick);
        mGoogleAuthButton = view.findViewById(ViewIds.google_button);
        mGoogleAuthButton.setOnClickListener(this::onProviderClick);
        // Observing with the view lifecycle owner drops the observer when the view is destroyed
        // and avoids duplicate observers on recreation.
        mActivityViewModel.getResultLiveData().i(c0(), this::updateState);
    }

    @Override
    public void x0(@Nullable Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        // The view model is scoped to the activity so the fragments share one provider and one
        // result stream.
        mActivityViewModel = new v0_2(w1(), w0_2.c(AuthViewModel.FACTORY))
                .a(AuthViewModel.class);
    }
}
