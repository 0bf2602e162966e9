package googleauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.obdero.allavel.R;
import com.obdero.allavel.authentication.AuthProvider;

import chat.model.ErrorCode;
import chat.model.OperationResult;

/**
 * Signs in with a Google account through Google Sign-In. The host activity hands the sign-in
 * result on to onActivityResult.
 */
public class GoogleProvider extends AuthProvider {

    private static final int RC_SIGN_IN = 9002;
    /** Google Sign-In's status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private final GoogleSignInClient client;

    public GoogleProvider(Context context) {
        super(context);
        client = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }

    /**
     * Opens the account chooser; -1 shows no status dialog while it is open.
     */
    public void signIn(Activity activity) {
        setState(AuthStatus.LOADING, -1, null);
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) return;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null));
        } catch (ApiException e) {
            // A cancelled sign-in is only told in a toast; any other failure shows its error.
            if (e.getStatusCode() == SIGN_IN_CANCELLED) {
                setState(AuthStatus.FAILURE, R.string.google_sign_in_cancelled, null);
            } else {
                setState(AuthStatus.FAILURE, -1, new OperationResult(ErrorCode.ERROR_GOOGLE_PROVIDER, e));
            }
        }
    }
}
