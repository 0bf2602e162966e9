package app.tokens;

import android.annotation.SuppressLint;

import deferred.DeferredProvider;
import deferred.DeferredValue;
import app.model2.TokenResult;
import apptokenprovider.TokenClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import core.TokenProvider;

/**
 * Adapts a lazily available TokenClient to TokenProvider. getToken answers from the client cached
 * once the deferred provider resolves, and token-change listeners are attached on resolution, with
 * each change delivered through the caller's executor.
 */
public class TokenSource implements TokenProvider {

    private static void deliverToken(TokenChangeListener callback, TokenResult resp) {
        callback.onTokenChange(resp.getToken());
    }

    /**
     * The listener runs on whatever thread the caller's executor chooses, not inside the client's
     * callback.
     */
    private static void deliverTokenAsync(ExecutorService executor, TokenChangeListener callback, TokenResult resp) {
        executor.execute(() -> deliverToken(callback, resp));
    }

    private static void fetchAndDeliver(ExecutorService executor, TokenChangeListener callback, DeferredValue<TokenClient> tokenProvider) {
        TokenClient tokenClient = tokenProvider.get();
        tokenClient.addTokenListener(resp -> deliverTokenAsync(executor, callback, resp));
    }

    private static void deliverSuccess(GetTokenListener callback, TokenResult result) {
        callback.onSuccess(result.getToken());
    }

    /**
     * Every failure reaches onError with only the exception message; none is turned into a null
     * success.
     */
    private static void deliverFailure(GetTokenListener callback, Exception e) {
        callback.onError(e.getMessage());
    }

    private final DeferredProvider<TokenClient> tokenProvider;
    /**
     * Null until resolution; AtomicReference makes the value set in the availability callback
     * visible across threads.
     */
    private final AtomicReference<TokenClient> cachedClient;

    public TokenSource(DeferredProvider<TokenClient> tokenProvider) {
        this.tokenProvider = tokenProvider;
        this.cachedClient = new AtomicReference<>();
        // Caches the client once it resolves; until then cachedClient stays null.
        this.tokenProvider.whenAvailable(this::storeClient);
    }

    private void storeClient(DeferredValue<TokenClient> value) {
        cachedClient.set(value.get());
    }

    @Override
    @SuppressLint("TaskMainThread")
    public void getToken(boolean forceTokenRefresh, GetTokenListener callback) {
        var client = cachedClient.get();
        if (client != null) {
            client.getToken(forceTokenRefresh)
                .addOnSuccessListener(resp -> deliverSuccess(callback, resp))
                .addOnFailureListener(e -> deliverFailure(callback, e));
        } else {
            callback.onSuccess(null);
        }

    }

    @Override
    public void addTokenChangeListener(ExecutorService executor, TokenChangeListener callback) {
        // Each call registers another listener once the provider is available, so repeated calls
        // give repeated deliveries.
        tokenProvider.whenAvailable(tokenProvider -> fetchAndDeliver(executor, callback, tokenProvider));
    }
}
