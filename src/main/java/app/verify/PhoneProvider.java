/*
 * Holds the phone-auth flow state on top of AuthProvider (number, verification ID and resend
 * token) and drives Firebase's PhoneAuthProvider. setPhoneNumber must run before
 * sendVerificationCode; onCodeSent then stores the ID and token that verifyCode and a later resend
 * rely on. Progress and outcome are reported through AuthProvider's setState, and saveState and
 * restoreState carry the three fields through a Bundle.
 */
package app.verify;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.obdero.allavel.authentication.AuthProvider;

import chat.model.ErrorCode;
import chat.model.OperationResult;

import java.util.concurrent.TimeUnit;

import app.chat2.StringIds;

public class PhoneProvider extends AuthProvider {

    private String phoneNumber;

    private String verificationId;

    private PhoneAuthProvider.ForceResendingToken resendToken;

    public PhoneProvider(Context context) {
        super(context);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The ID, number and resend token stay null on first creation (null bundle) or when the keys
     * are absent.
     */
    public void restoreState(Bundle savedState) {
        // Check if verification has already been initiated
        if (verificationId == null && savedState != null) {
            // Skipped when verificationId is already set, so values held by this live instance win
            // over the bundle's.
            verificationId = savedState.getString("verification_id");
            phoneNumber = savedState.getString("phone_number");
            resendToken = savedState.getParcelable("resend_token");
        }
    }

    public void saveState(Bundle outState) {
        // Null fields are written as null entries under the same keys restoreState reads.
        outState.putString("verification_id", verificationId);
        outState.putString("phone_number", phoneNumber);
        outState.putParcelable("resend_token", resendToken);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void verifyCode(String code) {
        setState(AuthStatus.LOADING, StringIds.progressMessage, null);
        // Uses the ID stored by onCodeSent or restoreState together with the code the user typed.
        final PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    public void sendVerificationCode(Activity activity, boolean resend, Runnable callback) {
        setState(AuthStatus.LOADING, StringIds.progressMessage, null);
        // Setup phone auth request
        PhoneAuthOptions.Builder phoneAuthBuilder = PhoneAuthOptions.newBuilder(getAuth())
            .setPhoneNumber(phoneNumber)
            .setTimeout(120L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onCodeAutoRetrievalTimeOut(String verificationId) {
                    // Fires when automatic code retrieval has not finished within the 120-second
                    // timeout set above, and reports FAILURE with the timeout code.
                    setState(AuthStatus.FAILURE, -1, new OperationResult(ErrorCode.ERROR_TIMEOUT_VERIFICATION_CODE));
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken resendToken) {
                    // The qualifier is needed because the callback's parameters shadow the fields
                    // of the same names.
                    PhoneProvider.this.verificationId = verificationId;
                    PhoneProvider.this.resendToken = resendToken;
                    setState(AuthStatus.SUCCESS, -1, null);
                    // VerificationFragment passes null on resend, so only the first send from
                    // PhoneNumberFragment triggers navigation.
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                    // Instant or auto-retrieved verification signs in here directly, without going
                    // through verifyCode.
                    signInWithCredential(phoneAuthCredential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    onError(e);
                }
            });
        // Attach the stored resend token when resending
        if (resend) {
            // The token is null unless an earlier onCodeSent or restoreState supplied one.
            phoneAuthBuilder.setForceResendingToken(resendToken);
        }
        // Start verification
        PhoneAuthProvider.verifyPhoneNumber(phoneAuthBuilder.build());
    }
}
