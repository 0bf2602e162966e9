/*
 * Drives the app's sign-in flows end to end under Robolectric. Each test opens a screen with
 * launch or start, acts on views through click, type and google, then checks the next started
 * activity, dialogs, toasts and the FirebaseAuth user. The click, type, google, start and statusOk
 * helpers each end with idle, so posted and asynchronous work settles before any assertion. Tests
 * that need a prior account build it with account or signedIn, which write a profile naming a
 * device id. Whether that id equals ServiceLocator.getDeviceId decides if the app goes to the wall
 * or asks about the device.
 */
package com.obdero.allavel.authentication;

import static com.obdero.allavel.AppTests.await;
import static com.obdero.allavel.AppTests.eventually;
import static com.obdero.allavel.AppTests.idle;
import static com.obdero.allavel.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.startup.InitializationProvider;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.obdero.allavel.MainActivity;
import com.obdero.allavel.R;
import com.obdero.allavel.WallActivity;
import com.obdero.allavel.report.BanUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.chat2.BaseAuthActivity;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import entities.BanData;

/** The sign-in screens as the app opens them, from MainActivity, BaseAuthActivity and the settings' extras. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Full class name of WallActivity, matched by next against the component of the started
     * intent.
     */
    private static final String WALL = WallActivity.class.getName();

    @Test
    public void guestPicksUsernameAndReachesWall() throws Exception {
        // launch follows MainActivity's redirect, so this also confirms that a fresh app lands on
        // LoginActivity.
        LoginActivity login = launch();
        click(login, R.id.guest_auth_button);
        // A whitespace-only entry counts as empty, and the error shows on the ViewIds.v0 layout
        // rather than in a dialog.
        type(login, ViewIds.u0, " ");
        click(login, ViewIds.t0);
        assertEquals(login.getString(R.string.tag_empty_error), error(login, ViewIds.v0));
        // A name of 21 characters is enough to trigger the too-long error.
        type(login, ViewIds.u0, "abcdefghijklmnopqrstu");
        click(login, ViewIds.t0);
        assertEquals(login.getString(R.string.tag_too_long_error), error(login, ViewIds.v0));
        type(login, ViewIds.u0, "Ann");
        click(login, ViewIds.t0);
        // A valid name makes the screen start WallActivity; next consumes that intent and fails on
        // any other target.
        next(login, WALL);
        assertEquals("Ann", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // The guest path signs in anonymously and stores the chosen name as the Firebase display
        // name.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void signedInUserStartsOnTheWall() throws Exception {
        // The record names this device, so the session check passes and MainActivity skips
        // sign-in.
        signedIn("kim.login@example.com", "Kim", ServiceLocator.getDeviceId());
        next(start(MainActivity.class, new Intent()), WALL);
    }

    @Test
    public void phoneUserEntersNumberAndCode() throws Exception {
        LoginActivity login = launch();
        // The phone button leads to a screen offering both phone and Google sign-in; the Google
        // tests reuse this path.
        click(login, R.id.phone_auth_button);
        click(login, ViewIds.phone_button);
        // Sending with an empty number fails at once, as a field error on phoneLayout.
        click(login, ViewIds.sendCodeButton);
        assertEquals(login.getString(R.string.invalid_phone_number), error(login, ViewIds.phoneLayout));
        type(login, ViewIds.phoneInput, "12");
        // A short number passes that field check but fails later, and its error appears in the
        // LoginMask status dialog instead.
        click(login, ViewIds.sendCodeButton);
        assertEquals(login.getString(R.string.error_invalid_phone), statusMessage(login));
        type(login, ViewIds.phoneInput, "201 555 0123");
        click(login, ViewIds.sendCodeButton);
        // Android ends the process; the screen comes back from its saved state.
        Bundle saved = new Bundle();
        // Saving state after the code was sent and rebuilding with setup(saved) checks that the
        // pending verification, its number and countdown, survives recreation.
        login.onSaveInstanceState(saved);
        login = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup(saved).get();
        idle();
        // The typed number comes back with a +1 prefix and without spaces.
        assertEquals("+12015550123", ((TextView) login.findViewById(ViewIds.phoneLabel)).getText().toString());
        // The code can be sent again once the countdown ends.
        TextView timer = login.findViewById(ViewIds.timerText);
        // Right after restoration the countdown reads 15 seconds; idling the main looper for
        // exactly that long lets the resend button work.
        assertEquals(login.getString(R.string.resend_countdown, 15), timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        click(login, ViewIds.resendButton);
        // The resend writes a new log entry, so sentCode returns the newest code.
        String code = sentCode();
        // Changing only the first digit gives a wrong code of the same length: 123456 becomes
        // 223456, and 654321 becomes 154321. No button is clicked, so setting the text alone
        // submits the code.
        type(login, ViewIds.codeInput, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        assertEquals(login.getString(R.string.error_invalid_code), statusMessage(login));
        type(login, ViewIds.codeInput, code);
        assertEquals("+12015550123", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // After phone sign-in the screen shows ViewIds.u0, the same view the guest flow types its
        // name into.
        assertNotNull(login.findViewById(ViewIds.u0));
    }

    @Test
    public void googleUserSignsInOrCancels() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.phone_auth_button);
        click(login, ViewIds.google_button);
        // A null email answers the Google request with RESULT_CANCELED, which the screen reports
        // as a toast.
        google(login, null);
        assertEquals(login.getString(R.string.google_sign_in_cancelled), ShadowToast.getTextOfLatestToast());
        // google consumed the cancelled request, so the button is clicked again to start a fresh
        // one to answer.
        click(login, ViewIds.google_button);
        google(login, "ann.login@example.com");
        assertEquals("ann.login@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertNotNull(login.findViewById(ViewIds.u0));
    }

    @Test
    public void accountOfAnotherDeviceMovesHereOrSignsOut() throws Exception {
        // Both accounts are registered on a device id other than this one, which makes Google
        // sign-in raise the InvalidDevice dialog.
        String uid = account("bob.login@example.com", "Bob", "other-device");
        account("cid.login@example.com", "Cid", "other-device");
        LoginActivity login = signInWithGoogle(launch(), "bob.login@example.com");
        // The positive button moves the account here, rewriting its profile's device id before the
        // wall opens.
        deviceDialog(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(login, WALL);
        assertEquals(ServiceLocator.getDeviceId(), await(ServiceLocator.getChatClient().fetchUserProfile(uid)).getDeviceId());

        // Signing out and idling first lets the next launch reach the sign-in screen instead of
        // the wall.
        FirebaseAuth.getInstance().signOut();
        idle();
        login = signInWithGoogle(launch(), "cid.login@example.com");
        // The negative button declines the move: the activity finishes and the user is signed out.
        deviceDialog(login).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        eventually(login::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void bannedAccountSeesClosingScreen() throws Exception {
        String uid = signedIn("dan.login@example.com", "Dan", ServiceLocator.getDeviceId());
        // A ban recorded while signed in sends any BaseAuthActivity screen to BanUserActivity.
        await(ServiceLocator.getChatClient().banUser(uid, new BanData("Banned for spam", "reporter")));
        next(start(Screen.class, new Intent()), BanUserActivity.class.getName());

        FirebaseAuth.getInstance().signOut();
        idle();
        // After signing in again with the banned account, the login screen itself shows the stored
        // ban reason.
        LoginActivity login = signInWithGoogle(launch(), "dan.login@example.com");
        assertEquals("Banned for spam", ((TextView) login.findViewById(ViewIds.Q)).getText().toString());
        click(login, ViewIds.n);
        assertTrue(login.isFinishing());
    }

    @Test
    public void disconnectSignsOutAndClearsLocalData() throws Exception {
        // Because the record names another device, the BaseAuthActivity screen raises an alert
        // instead of carrying on.
        signedIn("eve.login@example.com", "Eve", "other-device");
        // A tag set beforehand lets the test prove that local settings are wiped.
        ServiceLocator.getSettingsManager().setTag("cats");
        Screen screen = start(Screen.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(StringIds.string44), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to LoginActivity with the disconnect extra set to true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = next(screen, LoginActivity.class.getName());
        assertTrue(intent.getBooleanExtra("com.obdero.allavel.disconnect", false));
        LoginActivity login = start(LoginActivity.class, intent);
        // The login screen does the disconnect work behind the LoginMask dialog, and that
        // fragment's removal marks its end.
        eventually(() -> login.getSupportFragmentManager().findFragmentByTag("LoginMask") == null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(ServiceLocator.getSettingsManager().getLocationState().getTag());
        // Unlike the delete flow, disconnecting leaves the sign-in screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void deletingAccountReauthenticatesAndClearsLocalData() throws Exception {
        signedIn("fay.login@example.com", "Fay", ServiceLocator.getDeviceId());
        ServiceLocator.getSettingsManager().setTag("cats");
        // The extra's value 1 opens the delete-account flow, whose submit button starts
        // reauthentication.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("com.obdero.allavel.delete_account", 1));
        click(login, ViewIds.submit_button);
        // Without a validated network the device check fails and only a toast appears; online()
        // then lets the second submit reach Google.
        assertEquals(login.getString(R.string.device_check_failed), ShadowToast.getTextOfLatestToast());
        online();
        click(login, ViewIds.submit_button);
        // Reauthenticating as the same account lets the deletion go through.
        google(login, "fay.login@example.com");
        eventually(login::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(ServiceLocator.getSettingsManager().getLocationState().getTag());
        // Signing in to the Google account again makes a new one.
        assertTrue(await(FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential("fay.login@example.com", null))).getAdditionalUserInfo().isNewUser());
    }

    @Test
    public void guestUpgradesAndKeepsUid() throws Exception {
        // A null email makes a guest, registered with this device's id.
        String uid = signedIn(null, "Gus", ServiceLocator.getDeviceId());
        // The upgrade extra opens the sign-in screen for an already signed-in guest.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("com.obdero.allavel.upgrade", true));
        click(login, ViewIds.google_button);
        google(login, "gus.login@example.com");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Keeping the same uid after Google sign-in shows that the credential was linked to the
        // guest rather than opening another account.
        assertEquals(uid, user.getUid());
        assertEquals("gus.login@example.com", user.getEmail());
        // The screen returns RESULT_OK to its caller and closes.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unrecoverableErrorSignsOutOnOk() throws Exception {
        signedIn("ivy.login@example.com", "Ivy", ServiceLocator.getDeviceId());
        online();
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("com.obdero.allavel.delete_account", 1));
        click(login, ViewIds.submit_button);
        // Reauthenticating as an account other than the signed-in one is refused with
        // error_user_mismatch in the status dialog.
        google(login, "hal.login@example.com");
        assertEquals(login.getString(R.string.error_user_mismatch), statusMessage(login));
        // In this case, confirming the dialog signs the user out.
        statusOk(login);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void upgradeToAnAccountInUseKeepsTheGuest() throws Exception {
        // Jon's Google account already exists, so linking it to the guest fails.
        account("jon.login@example.com", "Jon", ServiceLocator.getDeviceId());
        String uid = signedIn(null, "Guest", ServiceLocator.getDeviceId());
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("com.obdero.allavel.upgrade", true));
        click(login, ViewIds.google_button);
        google(login, "jon.login@example.com");
        assertEquals(login.getString(R.string.error_credential_in_use), statusMessage(login));
        // Here OK dismisses the error but keeps the guest signed in and the screen open, unlike
        // the mismatch case.
        statusOk(login);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertFalse(login.isFinishing());
    }

    /** A signed-in screen: BaseAuthActivity routes it by the session. */
    public static class Screen extends BaseAuthActivity {
    }

    /** Makes a Google account with a username, registered on the given device, and signs it out again. */
    public static String account(String email, String name, String deviceId) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The email goes in as the ID token with a null access token; tests rely on the same email
        // reaching the same account each time.
        FirebaseUser user = await(auth.signInWithCredential(GoogleAuthProvider.getCredential(email, null))).getUser();
        await(user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build()));
        // Writes the profile record with token "token" and the given device id, which later
        // decides whether this device may use the account.
        await(ServiceLocator.getChatClient().updateUserProfile(user.getUid(), "token", deviceId));
        // Signing out and idling leaves the session empty, so the test starts its own sign-in.
        auth.signOut();
        idle();
        // The local user object still holds the uid after sign-out.
        return user.getUid();
    }

    /**
     * Signs in with a Google account (a guest when email is null) under a name, as AppTests.signIn
     * (the app in the foreground), the user's record naming the device it is registered on.
     */
    public static String signedIn(String email, String name, String deviceId) throws Exception {
        // A null email gives a null credential, which AppTests.signIn treats as a guest sign-in.
        String uid = signIn(email == null ? null : GoogleAuthProvider.getCredential(email, null), name);
        // Overwrites the record's device id after signIn, so tests can choose a matching or a
        // foreign device.
        await(ServiceLocator.getChatClient().updateUserProfile(uid, "token", deviceId));
        // idle lets the app react to the new record before the test continues.
        idle();
        return uid;
    }

    /** The device's network is validated (Robolectric's is not by default). */
    static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The new capabilities object carries only NET_CAPABILITY_VALIDATED and is attached to the
        // current active network, so checks on that network pass.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    static LoginActivity signInWithGoogle(LoginActivity login, String email) {
        // Google sign-in is reached through the phone-auth button, as in
        // googleUserSignsInOrCancels.
        click(login, R.id.phone_auth_button);
        click(login, ViewIds.google_button);
        google(login, email);
        return login;
    }

    /** Answers the Google sign-in the activity started: with the account, or cancelled when null. */
    public static void google(Activity activity, String email) {
        // Takes, and so consumes, the next activity started for result; if none was started the
        // request is null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Replies to that same intent: RESULT_OK with the email under KEY_ACCOUNT_NAME, or
        // RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(request.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                email == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        // idle lets the screen finish the sign-in it starts from the result.
        idle();
    }

    static AlertDialog deviceDialog(LoginActivity login) {
        // Finds the device dialog by its fragment tag; if no such fragment is shown, the call
        // throws.
        return (AlertDialog) ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("InvalidDevice")).requireDialog();
    }

    /** The last verification code the sign-in stand-in "sent" (its log line ends with it). */
    static String sentCode() {
        // Only entries logged under the PhoneAuthProvider tag count, and the newest is taken; an
        // empty log throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String line = logs.get(logs.size() - 1).msg;
        // The code is taken as the last six characters of that line.
        return line.substring(line.length() - 6);
    }

    /** The sign-in status dialog. */
    static AlertDialog status(LoginActivity login) {
        // LoginMask is the status dialog's fragment tag, also polled in
        // disconnectSignsOutAndClearsLocalData.
        return (AlertDialog) ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginMask")).requireDialog();
    }

    static String statusMessage(LoginActivity login) {
        // Reads the dialog's message from its ViewIds.N text view.
        return ((TextView) status(login).findViewById(ViewIds.N)).getText().toString();
    }

    static void statusOk(LoginActivity login) {
        // Presses the positive button, then idles so that what it triggers, such as a sign-out,
        // completes before assertions.
        status(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts the app as the launcher does and follows MainActivity to the sign-in screen. */
    static LoginActivity launch() {
        // Creates the androidx.startup InitializationProvider under the app's authority, so its
        // initializers run before any activity, as on a real launch.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.obdero.allavel.androidx-startup");
        // With no one signed in, MainActivity must hand off straight to LoginActivity; next
        // enforces that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return start(LoginActivity.class, next(main, LoginActivity.class.getName()));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; idle then drains the work it
        // posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the activity that the given one started, which must be of the named class. */
    static Intent next(Activity activity, String className) {
        // Consumes the next started activity, so each started intent is checked once; if none was
        // started, the null intent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    public static void click(Activity activity, int id) {
        // An id missing from the current layout gives a null view and throws here.
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // idle after setText lets the field's text watchers finish, such as submitting a full code
        // in phoneUserEntersNumberAndCode.
        idle();
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Returns null when no error is shown, and a String otherwise so it compares with
        // getString results.
        return error == null ? null : error.toString();
    }
}
