/*
 * Declares async lookups of an installation ID and its token, optionally forcing a token refresh.
 */
package app.identity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsClient {

    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
