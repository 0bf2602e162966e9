/*
 * Screen for entering the six-digit code: it shows the number being verified, submits
 * automatically when the grouped input fills, and runs a 15-second countdown before the resend
 * link appears. The countdown is a Handler loop in which tickTimer subtracts 500 ms and reposts
 * itself until millisRemaining reaches zero; the remaining time goes into the saved bundle and is
 * read back in onCreate. On every resume after the first, a single six-digit clipboard item is
 * pasted into the input, which lets the watcher complete and submit it.
 */
package app.verify;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obdero.allavel.authentication.AuthViewModel;

import java.util.concurrent.TimeUnit;

import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;

public class VerificationFragment extends Fragment {

    /**
     * The countdown text changes once per second but is redrawn twice per second.
     */
    private static final long REFRESH_INTERVAL_MS = 500L;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler();

    private final Runnable timerTick;

    private TextView phoneLabel;

    private TextView timerText;

    private TextView resendButton;

    private EditText codeInput;

    private PhoneProvider phoneProvider;

    /**
     * Fresh screens start with a 15000 ms window; onCreate overwrites it from the bundle after
     * recreation.
     */
    private long millisRemaining = 15000L;

    private boolean resumedBefore;

    public VerificationFragment() {
        super(LayoutIds.verificationFragment);
        // A single Runnable instance lets removeCallbacks cancel exactly what postDelayed queued.
        timerTick = this::tickTimer;
    }

    private void onChangePhoneClick(View view) {
        // Pops the entry PhoneNumberFragment added, returning to number entry.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    private void onResendClick(View view) {
        // resend is true so the stored token is reused; the null callback means no navigation
        // happens.
        phoneProvider.sendVerificationCode(requireActivity(), true, null);
        resendButton.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        // Shows 15 right away because the first tick only comes after 500 ms.
        timerText.setText(String.format(getString(StringIds.resendCountdown), 15L));
        millisRemaining = 15000L;
        handler.postDelayed(timerTick, REFRESH_INTERVAL_MS);
    }

    private void tickTimer() {
        millisRemaining -= REFRESH_INTERVAL_MS;
        // At zero the method stops reposting, which ends the loop.
        if (millisRemaining <= 0) {
            timerText.setText("");
            timerText.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);
        }
        else {
            // Rounds up: 14500 ms gives 14 + 1 = 15 and 500 ms gives 0 + 1 = 1, so the display
            // never shows 0.
            long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millisRemaining) + 1;
            timerText.setText(String.format(getString(StringIds.resendCountdown), totalSeconds));
            handler.postDelayed(timerTick, REFRESH_INTERVAL_MS);
        }
    }

    private void setupCodeInput() {
        // Set before the watcher is attached, so the six-dash mask appears without triggering it.
        codeInput.setText("------");
        codeInput.addTextChangedListener(new GroupingTextWatcher(
            codeInput,
            6,
            "-",
            new GroupingTextWatcher.CompletionListener() {

                @Override
                public void onComplete() {
                    // Text changes that fill the group while the fragment is not resumed do not
                    // start verification.
                    if (isResumed()) {
                        submitCode();
                    }
                }

                @Override
                public void onIncomplete() {
                }
            }));
    }

    private void bindPhoneLabel() {
        phoneLabel.setText(phoneProvider.getPhoneNumber());
        phoneLabel.setOnClickListener(this::onChangePhoneClick);
    }

    private void setupResendButton() {
        resendButton.setOnClickListener(this::onResendClick);
    }

    private void submitCode() {
        // The watcher reports complete only when all six positions are filled, so no padding
        // dashes remain here.
        String code = codeInput.getText().toString();
        phoneProvider.verifyCode(code);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the Handler does not touch views of a destroyed fragment.
        handler.removeCallbacks(timerTick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onViewCreated already started the countdown; the
        // clipboard check only runs when the user comes back to the screen.
        if (resumedBefore) {
            ClipboardManager clipboard = (ClipboardManager) requireContext()
                .getSystemService(ClipboardManager.class);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() == 1) {
                CharSequence clipContent = clip.getItemAt(0).getText();
                if (clipContent != null && clipContent.length() == 6) {
                    try {
                        // Used only as a digit check; the parsed value is discarded.
                        Integer.parseInt(clipContent.toString());
                        codeInput.setText(clipContent);
                    }
                    catch (NumberFormatException ignored) {
                    }
                }
            }
            // Removing before posting keeps resumes from running two tick chains at once.
            handler.removeCallbacks(timerTick);
            handler.postDelayed(timerTick, REFRESH_INTERVAL_MS);
        }
        else {
            resumedBefore = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stops ticking while saving; onResume restarts the loop.
        handler.removeCallbacks(timerTick);
        outState.putLong("millis_until_finished", millisRemaining);
        phoneProvider.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus and the soft keyboard are requested on every start, not just the first.
        codeInput.requestFocus();
        InputMethodManager inputMethodManager =
            (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(codeInput, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        phoneLabel = view.findViewById(ViewIds.phoneLabel);
        timerText = view.findViewById(ViewIds.timerText);
        resendButton = view.findViewById(ViewIds.resendButton);
        codeInput = view.findViewById(ViewIds.codeInput);

        FragmentActivity activity = requireActivity();
        activity.setTitle(StringIds.verifyTitle);
        phoneProvider = (PhoneProvider) new ViewModelProvider(activity).get(AuthViewModel.class).getClient();
        phoneProvider.restoreState(savedInstanceState);

        bindPhoneLabel();
        // phoneProvider must be restored before the label reads its number. The timer starts
        // before the code input is set up.
        tickTimer();
        setupCodeInput();
        setupResendButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getLong returns 0 for a missing key, in which case the first tick shows the resend
            // button straight away.
            millisRemaining = savedInstanceState.getLong("millis_until_finished");
        }
    }
}
