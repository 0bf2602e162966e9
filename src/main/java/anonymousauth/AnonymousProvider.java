package anonymousauth;

import android.content.Context;

import com.obdero.allavel.authentication.AuthProvider;

/**
 * Signs in as a guest.
 */
public class AnonymousProvider extends AuthProvider {

    public AnonymousProvider(Context context) {
        super(context);
    }

    /**
     * The guest button shows the progress; -1 shows no status dialog.
     */
    public void signIn() {
        setState(AuthStatus.LOADING, -1, null);
        signInAnonymously();
    }
}
