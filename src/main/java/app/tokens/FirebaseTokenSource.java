/*
 * Adapts a lazily available FirebaseTokenClient to TokenProvider. The constructor caches the
 * client when the deferred provider resolves, and getToken answers from that cache, returning a
 * null token until then. Token-change listeners are attached whenever the provider becomes
 * available, and each change is handed to the caller's executor.
 */
package app.tokens;

import android.annotation.SuppressLint;

import deferred.DeferredProvider;
import deferred.DeferredValue;
import common.NetworkException;
import app.auth.FirebaseTokenResult;
import autherrors.ApiException;
import authprovider.FirebaseTokenClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import core.TokenProvider;

public class FirebaseTokenSource implements TokenProvider {

    /**
     * Network and API failures count as soft: they are reported as a success with a null token
     * instead of an error.
     */
    private static boolean isIgnorableError(Exception e) {
        return e instanceof NetworkException || e instanceof ApiException;
    }

    private static void deliverToken(TokenChangeListener callback, FirebaseTokenResult resp) {
        callback.onTokenChange(resp.getToken());
    }

    private static void deliverTokenAsync(ExecutorService executor, TokenChangeListener callback, FirebaseTokenResult resp) {
        executor.execute(() -> deliverToken(callback, resp));
    }

    /**
     * Registers on the resolved client so each later token change is forwarded through the given
     * executor.
     */
    private static void fetchAndDeliver(ExecutorService executor, TokenChangeListener callback, DeferredValue<FirebaseTokenClient> tokenProvider) {
        FirebaseTokenClient tokenClient = tokenProvider.get();
        tokenClient.addTokenListener(resp -> deliverTokenAsync(executor, callback, resp));
    }

    /**
     * The token string is taken from getToken() on the result object.
     */
    private static void deliverSuccess(GetTokenListener callback, com.google.firebase.auth.GetTokenResult result) {
        callback.onSuccess(result.getToken());
    }

    /**
     * Any other exception passes only its message to onError.
     */
    private static void deliverFailure(GetTokenListener callback, Exception e) {
        if (isIgnorableError(e)) {
            callback.onSuccess(null);
        } else {
            callback.onError(e.getMessage());
        }

    }

    private final DeferredProvider<FirebaseTokenClient> tokenProvider;
    /**
     * Null until the provider resolves; AtomicReference makes the value set in the availability
     * callback visible to getToken callers on other threads.
     */
    private final AtomicReference<FirebaseTokenClient> cachedClient;

    public FirebaseTokenSource(DeferredProvider<FirebaseTokenClient> tokenProvider) {
        this.tokenProvider = tokenProvider;
        this.cachedClient = new AtomicReference<>();
        this.tokenProvider.whenAvailable(this::storeClient);
    }

    private void storeClient(DeferredValue<FirebaseTokenClient> value) {
        cachedClient.set(value.get());
    }

    /**
     * Without a cached client the listener gets onSuccess(null) at once. Otherwise the task
     * callbacks use the no-executor overloads, so they run on the main thread.
     */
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
        // Each call adds another listener once the provider is available, so repeated calls give
        // repeated deliveries.
        tokenProvider.whenAvailable(tokenProvider -> fetchAndDeliver(executor, callback, tokenProvider));
    }
}
