/*
 * Stand-in for Firebase Auth's PhoneAuthCredential (see PhoneAuthProvider): a verification id and
 * the code the user typed; it proves the phone number the code was sent to.
 */
package com.google.firebase.auth;

import android.text.TextUtils;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone", null);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    String account() throws FirebaseAuthException {
        // Codes here never expire, since an entry leaves SENT only when used; Firebase fails an
        // old code with a session-expired error.
        String[] sent = verificationId == null ? null : PhoneAuthProvider.SENT.get(verificationId);
        if (sent == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                "The verification ID used to create the phone auth credential is invalid.");
        }
        if (TextUtils.isEmpty(smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_MISSING_VERIFICATION_CODE",
                "The phone auth credential was created with an empty verification code.");
        }
        if (!sent[1].equals(smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                "The verification code is invalid.");
        }
        PhoneAuthProvider.SENT.remove(verificationId);
        value = sent[0];
        return super.account();
    }
}
