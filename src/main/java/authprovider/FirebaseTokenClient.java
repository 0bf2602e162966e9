package authprovider;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

import app.auth.FirebaseTokenResult;

/**
 * Issues the signed-in user's tokens and tells listeners of each new one.
 */
public interface FirebaseTokenClient {

    Task<GetTokenResult> getToken(boolean forceRefresh);

    void addTokenListener(TokenListener listener);

    interface TokenListener {

        void onTokenChanged(FirebaseTokenResult result);
    }
}
