package apptokenprovider;

import com.google.android.gms.tasks.Task;

import app.model2.TokenResult;

/**
 * Issues tokens and tells listeners of each new one.
 */
public interface TokenClient {

    Task<TokenResult> getToken(boolean forceRefresh);

    void addTokenListener(TokenListener listener);

    interface TokenListener {

        void onTokenChanged(TokenResult result);
    }
}
