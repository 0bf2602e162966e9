/*
 * Robolectric tests of the token sources. A TokenSource and a FirebaseTokenSource are each built
 * over a provider that hands a stub client to a handler. They answer getToken through one shared
 * listener that records every outcome into calls, and they pass token changes to listeners added
 * with an executor. The getToken helper idles the main looper after each request so that any
 * result posted to it is delivered before the next request.
 */
package app.tokens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.auth.GetTokenResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.FirebaseTokenResult;
import app.model2.TokenResult;
import apptokenprovider.TokenClient;
import authprovider.FirebaseTokenClient;
import autherrors.ApiException;
import common.NetworkException;
import core.TokenProvider;

@RunWith(RobolectricTestRunner.class)
public class TokenSourceTest {

    /**
     * Holds every outcome in arrival order, so one list assertion checks both content and order.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Runs change listeners on the calling thread, so a change is recorded as soon as the client
     * reports it.
     */
    private final ExecutorService direct = MoreExecutors.newDirectExecutorService();
    private final TokenProvider.GetTokenListener listener = new TokenProvider.GetTokenListener() {
        @Override
        public void onSuccess(String token) {
            calls.add("token " + token);
        }

        @Override
        public void onError(String error) {
            calls.add("error " + error);
        }
    };

    private static TokenResult result(String token) {
        return new TokenResult() {
            @Override
            public String getToken() {
                return token;
            }

            @Override
            public Exception getError() {
                return null;
            }
        };
    }

    /** A client whose answers are the given tasks in turn; it keeps the token listener it is given. */
    private static final class Client implements TokenClient {
        final List<Task<TokenResult>> answers;
        TokenListener tokenListener;

        @SafeVarargs
        Client(Task<TokenResult>... answers) {
            this.answers = new ArrayList<>(Arrays.asList(answers));
        }

        @Override
        public Task<TokenResult> getToken(boolean forceRefresh) {
            // Each call consumes the next answer; a call after the last throws
            // IndexOutOfBoundsException.
            return answers.remove(0);
        }

        @Override
        public void addTokenListener(TokenListener listener) {
            tokenListener = listener;
        }
    }

    private void getToken(TokenProvider source) {
        source.getToken(false, listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenDeliveredToListenersAndErrorPassedOn() {
        Client client = new Client(Tasks.forResult(result("t1")),
                Tasks.forException(new IllegalStateException("denied")));
        // The argument receives a handler and gives it a supplier of the client at once.
        TokenSource source = new TokenSource(handler -> handler.handle(() -> client));
        getToken(source);
        getToken(source);
        source.addTokenChangeListener(direct, token -> calls.add("changed " + token));
        client.tokenListener.onTokenChanged(result("t2"));

        // The exception's message, not its class, reaches onError.
        assertEquals(Arrays.asList("token t1", "error denied", "changed t2"), calls);
    }

    @Test
    public void firebaseSourceReportsNoTokenForMissingClientAndIgnorableErrors() {
        // A provider that never hands over a client makes getToken succeed with a null token
        // rather than fail.
        getToken(new FirebaseTokenSource(handler -> { }));
        FirebaseTokenClient.TokenListener[] tokenListener = new FirebaseTokenClient.TokenListener[1];
        // Four answers in order: a token; a network error and an ApiException, both turned into a
        // null token; then a plain exception, the only one reported as an error.
        List<Task<GetTokenResult>> answers = new ArrayList<>(Arrays.asList(
                Tasks.forResult(new GetTokenResult("t1")), Tasks.forException(new NetworkException("offline")),
                Tasks.forException(new ApiException("signed out")), Tasks.forException(new Exception("bad"))));
        FirebaseTokenClient client = new FirebaseTokenClient() {
            @Override
            public Task<GetTokenResult> getToken(boolean forceRefresh) {
                return answers.remove(0);
            }

            @Override
            public void addTokenListener(TokenListener listener) {
                tokenListener[0] = listener;
            }
        };
        FirebaseTokenSource source = new FirebaseTokenSource(handler -> handler.handle(() -> client));
        for (int i = 0; i < 4; i++) {
            getToken(source);
        }
        source.addTokenChangeListener(direct, token -> calls.add("changed " + token));
        tokenListener[0].onTokenChanged(new FirebaseTokenResult("t2"));

        assertEquals(Arrays.asList("token null", "token t1", "token null", "token null", "error bad",
                "changed t2"), calls);
    }

    @Test
    public void mainThreadExecutorRunsPostedEventsOnTheMainLooper() {
        // postEvent only queues the task; it runs once the main looper is idled, on that looper's
        // thread.
        new MainThreadExecutor().postEvent(() -> calls.add(Thread.currentThread().getName()));
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread().getName()), calls);
    }
}
