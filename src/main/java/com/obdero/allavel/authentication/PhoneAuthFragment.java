/*
 * Collects a phone number and submits it through the provider held by the activity's
 * AuthViewModel. Submit does a different thing for each provider type. An anonymous provider
 * deletes the account. A Google provider starts Google sign-in. A phone provider formats the
 * number and sends a code, then opens VerificationFragment. The submit button shows loading while
 * the state is LOADING. Input listeners, the footer and saved state apply only to a phone
 * provider.
 */
package com.obdero.allavel.authentication;

import static com.obdero.allavel.authentication.AuthProvider.AuthStatus.LOADING;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.phone.CountryListSpinner;
import com.obdero.allavel.authentication.phone.PhoneNumberUtils;
import com.obdero.allavel.components.ButtonProgress;

import anonymousauth.AnonymousProvider;
import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import app.allavel.DeviceChecks;
import app.allavel.SingleUseValue;
import app.verify.PhoneProvider;
import app.verify.VerificationFragment;
import googleauth.GoogleProvider;
import util.KeyboardUtils;

public class PhoneAuthFragment extends Fragment {
    private CountryListSpinner countrySpinner;
    private TextInputLayout phoneLayout;
    private EditText phoneInput;
    private ButtonProgress submitButton;
    /**
     * Set in onViewCreated and null before then. instanceof checks are false for null, so
     * onSaveInstanceState skips saving in that case.
     */
    private AuthProvider provider;

    public PhoneAuthFragment() {
        super(LayoutIds.fragment_phone_auth);
    }

    /**
     * Input that is empty or only whitespace gives null, for example "   ". Any other input is
     * formatted for the country picked in the spinner.
     */
    @Nullable
    private String getFormattedPhone() {
        String phone = phoneInput.getText().toString();

        if (phone.trim().isEmpty()) {
            return null;
        } else return PhoneNumberUtils.format(phone, countrySpinner.getSelectedCountryInfo());
    }

    private void onStateChanged(SingleUseValue<AuthProvider.AuthUiState> event) {
        var status = event.getValue().getStatus();

        submitButton.setLoading(status == LOADING);
    }

    private void clearError(View v) {
        phoneLayout.setError(null);
    }

    /**
     * A hardware Enter key sends both a down and an up event. Both are consumed, but only the up
     * submits, so one press submits once. The IME Done action submits directly.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                onSubmit(v); // Only act on the 'release' of the enter key
            }
            return true; // Consume the event
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onSubmit(v);
            return true;
        }
        return false;
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            phoneLayout.setError(null);
        }
    }

    /**
     * When the device is offline only a toast is shown, and no provider call is made.
     */
    private void onSubmit(View v) {
        Context context = v.getContext();

        if (DeviceChecks.isOffline(context)) {
            AppUtils.showToast(context, StringIds.device_check_failed);
        } else {
            if (provider instanceof AnonymousProvider) {
                provider.deleteAccount();
            } else if (provider instanceof GoogleProvider) {
                FragmentActivity activity = requireActivity();
                GoogleProvider googleClient = (GoogleProvider) provider;
                googleClient.signIn(activity);
            } else if (provider instanceof PhoneProvider) {
                String phone = getFormattedPhone();

                if (phone == null) {
                    phoneLayout.setError(getString(StringIds.invalid_phone_number));
                } else {
                    FragmentActivity activity = requireActivity();
                    PhoneProvider phoneProvider = (PhoneProvider) provider;
                    phoneProvider.setPhoneNumber(phone);
                    // navigateToVerification runs as a callback after the code is sent, and the
                    // keyboard is hidden right away.
                    phoneProvider.sendVerificationCode(activity, false, this::navigateToVerification);
                    KeyboardUtils.hideKeyboard(activity, v);
                }
            }
        }
    }

    /**
     * The callback can arrive after the fragment was removed, and getParentFragmentManager throws
     * when the fragment is not attached. The back stack entry lets Back return to number entry.
     */
    private void navigateToVerification() {
        if (isAdded()) {
            getParentFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.container_login, VerificationFragment.class, null)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the provider state once the view exists, since provider is only set in
        // onViewCreated.
        if (provider instanceof PhoneProvider) {
            PhoneProvider client = (PhoneProvider) provider;
            client.saveState(savedInstanceState);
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

        activity.setTitle(StringIds.phone_auth_title);
        countrySpinner = view.findViewById(ViewIds.country_spinner);
        phoneLayout = view.findViewById(ViewIds.phone_layout);
        phoneInput = view.findViewById(ViewIds.phone_input);
        submitButton = view.findViewById(ViewIds.submit_button);

        // Gets the same activity-scoped AuthViewModel that AuthChooserFragment obtains.
        AuthViewModel model = new ViewModelProvider(activity).get(AuthViewModel.class);
        provider = model.getClient();

        TextView helperText = view.findViewById(ViewIds.helper_text);

        // An anonymous provider keeps the layout's default helper text.
        if (!(provider instanceof AnonymousProvider)) {
            helperText.setText(StringIds.phone_auth_helper);
        }

        if (provider instanceof PhoneProvider) {
            PhoneProvider phoneProvider = (PhoneProvider) provider;
            // savedInstanceState is null on first creation, and restoreState receives it as is.
            phoneProvider.restoreState(savedInstanceState);

            countrySpinner.setOnClickListener(this::clearError);
            phoneInput.setOnEditorActionListener(this::onEditorAction);
            phoneInput.setOnFocusChangeListener(this::onPhoneFocusChanged);

            View footer = view.findViewById(ViewIds.phone_footer);
            footer.setVisibility(View.VISIBLE);
        }

        submitButton.setOnClickListener(this::onSubmit);
        // Bound to the view lifecycle, so the loading state reaches submitButton only while the
        // view exists.
        model.getResultLiveData().observe(getViewLifecycleOwner(), this::onStateChanged);
    }
}
