/*
 * Screen where the user picks a country and enters a phone number. Submitting formats the number,
 * stores it in PhoneProvider and asks it to send a verification code; once the code is sent, the
 * fragment swaps in VerificationFragment. PhoneProvider comes from the activity-scoped
 * AuthViewModel, so it is shared with VerificationFragment and outlives fragment replacement; its
 * fields are also saved to and restored from this fragment's bundle. Errors shown on the input
 * layout are cleared when the country spinner is tapped or the input gains focus.
 */
package app.verify;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.obdero.allavel.authentication.AuthViewModel;
import com.obdero.allavel.authentication.phone.CountryListSpinner;
import com.obdero.allavel.authentication.phone.PhoneNumberUtils;

import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import util.KeyboardUtils;

public class PhoneNumberFragment extends Fragment {

    private TextInputLayout phoneLayout;

    private EditText phoneInput;

    private CountryListSpinner countrySpinner;

    private PhoneProvider phoneProvider;

    public PhoneNumberFragment() {
        super(LayoutIds.phoneNumberFragment);
    }

    /**
     * A null from here, whether from blank input or from PhoneNumberUtils.format, makes
     * submitPhone show the invalid-number error.
     */
    private String getFormattedNumber() {
        String phoneString = phoneInput.getText().toString();
        if (phoneString.trim().isEmpty()) {
            // Check for blank entry
            return null;
        }
        return PhoneNumberUtils.format(phoneString, countrySpinner.getSelectedCountryInfo());
    }

    private void clearError(View view) {
        phoneLayout.setError(null);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Handle manual entry (hardware enter key)
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The enter key is consumed on both down and up but submits only on up, so one press
            // sends one request.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                submitPhone(textView);
            }
            return true;
        }
        // Handle manual entry (IME_ACTION_DONE)
        else if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPhone(textView);
            return true;
        }
        // Leave other actions unconsumed
        return false;
    }

    private void onPhoneFocusChanged(View view, boolean hasFocus) {
        // Clear error on focus gain
        if (hasFocus) {
            phoneLayout.setError(null);
        }
    }

    private void submitPhone(View view) {
        // Don't accept empty entries
        String formattedNumber = getFormattedNumber();
        if (formattedNumber == null) {
            phoneLayout.setError(getString(StringIds.invalidPhoneNumber));
            return;
        }
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        FragmentActivity activity = requireActivity();
        // The number must be stored first, because sendVerificationCode reads the phoneNumber
        // field to build its request.
        phoneProvider.setPhoneNumber(formattedNumber);
        // resend is false, so no stored token is attached; navigateToCodeEntry runs from
        // PhoneProvider's onCodeSent callback.
        phoneProvider.sendVerificationCode(activity, false, this::navigateToCodeEntry);
        KeyboardUtils.hideKeyboard(activity, view);
    }

    private void navigateToCodeEntry() {
        // The callback can arrive after this fragment has been removed; isAdded guards
        // getParentFragmentManager, which throws when the fragment is detached.
        if (isAdded()) {
            // Added to the back stack so VerificationFragment's popBackStack or the back key
            // returns to number entry.
            getParentFragmentManager().beginTransaction()
                .replace(
                    ViewIds.container_login,
                    VerificationFragment.class,
                    null)
                .addToBackStack(null)
                .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment rebuild the provider's fields in onViewCreated.
        phoneProvider.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Host activity
        AppCompatActivity activity = (AppCompatActivity) requireActivity();

        // Configure action bar
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.show();
        }
        activity.setTitle(StringIds.phoneTitle);

        // Find views for specific manipulation
        countrySpinner = view.findViewById(ViewIds.countrySpinner);
        phoneLayout = view.findViewById(ViewIds.phoneLayout);
        phoneInput = view.findViewById(ViewIds.phoneInput);

        // Get view model instance
        phoneProvider = (PhoneProvider) new ViewModelProvider(activity).get(AuthViewModel.class).getClient();
        // Has no effect once the provider already holds a verification ID.
        phoneProvider.restoreState(savedInstanceState);

        // Set transient listeners
        countrySpinner.setOnClickListener(this::clearError);
        phoneInput.setOnEditorActionListener(this::onEditorAction);
        phoneInput.setOnFocusChangeListener(this::onPhoneFocusChanged);

        // Handle verification code request
        view.findViewById(ViewIds.sendCodeButton).setOnClickListener(this::submitPhone);
    }
}
