/*
 * Base activity that watches the account manager's session LiveData and reacts to each state it
 * delivers. Banned or logged-out users are sent to LoginActivity. A progress dialog is shown while
 * a state is pending, and a disconnect dialog while it cannot proceed. BanUserActivity opens when
 * ban info is present. The two dialog fields are shared by handleAuthState, which builds and
 * dismisses them, and onPause, which dismisses and clears both.
 */
package app.chat2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.authentication.LoginActivity;
import com.obdero.allavel.report.BanUserActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The base authentication screen.
 * 
 * This activity displays modal dialogs and performs navigation based on the user session status.
 */
public abstract class BaseAuthActivity extends AppCompatActivity {

    /**
     * Non-null only while this activity has built and shown the dialog. handleAuthState tests for
     * null, not isShowing, to decide whether to build a new one.
     */
    private AlertDialog progressDialog;
    private AlertDialog disconnectDialog;
    
    private AlertDialog buildProgressDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(StringIds.string77)
                .setIcon(DrawableIds.drawable7)
                .setMessage(StringIds.string75)
                .setCancelable(false)
                .create();
    }
    
    /**
     * Button handler for the disconnect dialog: restarts at LoginActivity with the disconnect flag
     * set to true, passed as a serializable extra.
     */
    private void disconnect(DialogInterface dialog, int which) {
        Map<String, Boolean> flagMap = new HashMap<>(1);
        flagMap.put("com.obdero.allavel.disconnect", true);
        AppUtils.startActivityWithSerializableExtras(this, LoginActivity.class, true, flagMap, -1);
    }
    
    private AlertDialog buildDisconnectDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(StringIds.string84)
                .setIcon(DrawableIds.drawable7)
                .setMessage(StringIds.string44)
                .setCancelable(false)
                .setPositiveButton(StringIds.string9, this::disconnect)
                .create();
    }
    
    private void handleAuthState(AuthRepository.SessionState state) {

        // The ban check comes first, so a banned state goes to LoginActivity with delete_account
        // set to 2 even if the state is also pending or cannot proceed.
        if (state.isBanned()) {
            Map<String, Integer> flagMap = new HashMap<>(1);
            flagMap.put("com.obdero.allavel.delete_account", 2);
            AppUtils.startActivityWithSerializableExtras(this, LoginActivity.class, true, flagMap, -1);
            return;
        }

        if (!state.isLoggedIn()) {
            AppUtils.startActivity(this, LoginActivity.class, true);
            return;
        }

        // When the progress dialog already exists, a pending state does not return here but goes
        // on to the proceed and ban-info checks below.
        if (state.isPending()) {
            if (progressDialog == null) {
                progressDialog = buildProgressDialog();
                progressDialog.show();
                return;
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // Same pattern as the progress dialog. The first state that cannot proceed shows the
        // disconnect dialog and returns, which skips the ban-info check.
        if (state.isCanProceed()) {
            if (disconnectDialog != null && disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
                disconnectDialog = null;
            }
        } else if (disconnectDialog == null) {
            disconnectDialog = buildDisconnectDialog();
            disconnectDialog.show();
            return;
        }
        
        // A state with ban info opens BanUserActivity. This is reached only when no dialog was
        // newly shown above.
        if (state.hasBanInfo()) {
            AppUtils.startActivity(this, BanUserActivity.class, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Observing with this activity as owner ties delivery to its lifecycle, and LiveData
        // removes the observer when the activity is destroyed.
        ServiceLocator
                .getAccountManager()
                .getSessionLiveData()
                .observe(this, this::handleAuthState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing both fields means the next state handled after a pause builds fresh dialogs
        // instead of finding a stale non-null one and skipping them.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
            disconnectDialog = null;
        }
    }
}
