package core;

import java.util.concurrent.ExecutorService;

/**
 * Hands out tokens and tells listeners when the token changes.
 */
public interface TokenProvider {

    void getToken(boolean forceRefresh, GetTokenListener listener);

    /**
     * The listener is called on the given executor.
     */
    void addTokenChangeListener(ExecutorService executor, TokenChangeListener listener);

    interface GetTokenListener {

        /**
         * The token may be null when there is none.
         */
        void onSuccess(String token);

        void onError(String error);
    }

    interface TokenChangeListener {

        void onTokenChange(String token);
    }
}
