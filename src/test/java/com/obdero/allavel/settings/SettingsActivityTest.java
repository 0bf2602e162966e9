/*
 * Drives SettingsActivity under Robolectric as it is opened from the wall. `open` signs in and
 * builds the activity through its full lifecycle, keeping the controller so `comeBack` and
 * `upgradeWithGoogle` can replay pause, stop and resume later. Preferences are looked up in
 * whichever PreferenceFragmentCompat currently sits in container o0. Every click is followed by
 * `idle`, so posted work and fragment transactions finish before the assertions run. The tests
 * then check three kinds of effect: values stored in SettingsManager, how the wall's composer and
 * push notifications change as a result, and the activities and system screens the settings start.
 */
package com.obdero.allavel.settings;

import static com.obdero.allavel.AppTests.idle;
import static com.obdero.allavel.AppTests.push;
import static com.obdero.allavel.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.google.firebase.auth.GoogleAuthProvider;
import com.obdero.allavel.WallActivity;
import com.obdero.allavel.authentication.LoginActivity;
import com.obdero.allavel.authentication.LoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.allavel.SettingsManager;
import app.chat2.ServiceLocator;
import app.chat2.ViewIds;

/** The settings screens as the app opens them from the wall's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The application's NotificationManager. Its shadow counts posted notifications and can report
     * notifications as blocked for the whole app.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * Kept so lifecycle steps can be replayed on the same activity instance that `settings` points
     * to.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    /**
     * The signed-in user's uid, which the push tests send to.
     */
    private String uid;

    @Test
    public void profileHeaderShowsNameProviderAndMemberSince() throws Exception {
        open(GoogleAuthProvider.getCredential("ann.set@example.com", null));
        assertEquals("Settings", settings.getTitle().toString());
        assertEquals("Ann", text(ViewIds.c0));
        assertEquals("Google account: ann.set@example.com", text(ViewIds.d0));
        // The account was created by `open` in this same test, so the member-since date is today,
        // formatted with the pattern "MMM d, yyyy".
        assertEquals("Member since " + LocalDate.now().format(DateTimeFormatter.ofPattern("MMM d, yyyy")), text(ViewIds.a0));
        // Only checks that some avatar drawable was set.
        assertNotNull(((ImageView) settings.findViewById(ViewIds.b0)).getDrawable());
    }

    @Test
    public void eachHeaderOpensItsScreenAndUpReturns() throws Exception {
        open(null);
        // Parallel arrays: index i pairs a header key with the fragment class it opens and the
        // title the activity must show.
        String[] keys = {"account", "chats", "notifications", "location", "help"};
        Class<?>[] screens = {AccountPreferenceFragment.class, ChatsPreferenceFragment.class,
                NotificationsPreferenceFragment.class, LocationPreferenceFragment.class, HelpPreferenceFragment.class};
        String[] titles = {"Account", "Chats", "Notifications", "Location", "Help"};
        for (int i = 0; i < keys.length; i++) {
            click(keys[i]);
            assertEquals(screens[i], screen().getClass());
            assertEquals(titles[i], settings.getTitle().toString());
            // Up arrives as the home menu item. After idle lets the back stack pop, the profile
            // fragment and the "Settings" title must both be back.
            shadowOf(settings).clickMenuItem(android.R.id.home);
            idle();
            assertEquals(ProfilePreferenceFragment.class, screen().getClass());
            assertEquals("Settings", settings.getTitle().toString());
        }
    }

    @Test
    public void chatSettingsPersistAndSystemEmojiAsksFirst() throws Exception {
        open(null);
        SettingsManager store = ServiceLocator.getSettingsManager();
        click("chats");
        // Enter-send switches without a dialog and is persisted in SettingsManager at once.
        click("enter_send");
        assertTrue(store.isEnterSendEnabled());

        click("emoji_system");
        emojiDialog("Emoji will come from your keyboard and look as your phone draws them.", DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the confirmation leaves both the switch and the stored value off.
        assertFalse(this.<TwoStatePreference>find("emoji_system").isChecked() || store.isEmojiSystemEnabled());
        click("emoji_system");
        emojiDialog("Emoji will come from your keyboard and look as your phone draws them.", DialogInterface.BUTTON_POSITIVE);
        assertTrue(this.<TwoStatePreference>find("emoji_system").isChecked() && store.isEmojiSystemEnabled());
        // Both take effect in the wall's composer: Enter sends, and the app's emoji keyboard goes.
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        EditorInfo editor = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo. With IME_FLAG_NO_ENTER_ACTION clear, the
        // keyboard's Enter performs the editor action, which here sends the message.
        wall.findViewById(ViewIds.message).onCreateInputConnection(editor);
        assertEquals(0, editor.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals(View.GONE, wall.findViewById(ViewIds.emojiToggle).getVisibility());
        click("emoji_system");
        // Switching back also asks first, with the opposite message, and confirming stores false.
        emojiDialog("Emoji will come from the app's emoji keyboard and look the same on every phone.", DialogInterface.BUTTON_POSITIVE);
        assertFalse(store.isEmojiSystemEnabled());
    }

    @Test
    public void notificationsOffStopsPushes() throws Exception {
        open(null);
        click("notifications");
        // Notifications start enabled, so this first click turns them off.
        click("enable_notifications");
        assertFalse(ServiceLocator.getSettingsManager().areNotificationsEnabled());
        push(uid, "r1", "q1", "hi", null, false);
        // With notifications off, the push posts nothing: `size` counts notifications in the
        // shadow manager.
        assertEquals(0, shadowOf(manager).size());
        click("enable_notifications");
        // After re-enabling, a push with a new id posts exactly one notification.
        push(uid, "r2", "q1", "hi", null, false);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void guestUpgradesFromAccountAndDeleteAsksToSignInAgain() throws Exception {
        open(null);
        click("account");
        Preference upgrade = find("account_upgrade");
        // A guest account shows the upgrade entry.
        assertTrue(upgrade.isVisible());
        click("account_upgrade");
        // The upgrade opens LoginActivity for a result, with the upgrade flag set and request code
        // 5002.
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("com.obdero.allavel.upgrade", false));
        assertEquals(5002, login.requestCode);
        // The upgrade, done on the sign-in screen with a Google account, hides its entry and
        // shows in the header.
        upgradeWithGoogle(login.intent, "gus.set@example.com");
        // `upgrade` is still the same Preference object, so this checks that the account screen
        // hid it after the result came back.
        assertFalse(upgrade.isVisible());

        click("account_delete");
        Intent delete = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), delete.getComponent().getClassName());
        // The extra has to be an Integer equal to 1, because assertEquals compares it against a
        // boxed Integer.
        assertEquals(1, delete.getSerializableExtra("com.obdero.allavel.delete_account"));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        idle();
        // Back on the profile, the header now names the linked Google account.
        assertEquals("Google account: gus.set@example.com", text(ViewIds.d0));
    }

    @Test
    public void notificationWarningShowsOnlyWhileNotificationsAreBlocked() throws Exception {
        // Blocked before opening, so the first check the screen makes already sees notifications
        // as blocked.
        shadowOf(manager).setNotificationsEnabled(false);
        open(null);
        // The reply channel, as the first notification leaves it.
        ServiceLocator.getSettingsManager().getNotifications().createReplyChannel("Replies");
        click("notifications");
        Preference warning = find("warning_notifications");
        assertTrue(warning.isVisible());
        assertEquals("Notifications are blocked for this app. Tap to open its notification settings.", warning.getSummary().toString());
        // The warning follows the app's own switch: it hides while the switch is off and shows
        // again when the switch is back on.
        click("enable_notifications");
        assertFalse(warning.isVisible());
        click("enable_notifications");
        assertTrue(warning.isVisible());
        click("warning_notifications");
        // Tapping the warning opens the system notification settings for this package. The intent
        // is read from the application's shadow.
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(app.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Checked again each time the screen comes back.
        shadowOf(manager).setNotificationsEnabled(true);
        comeBack();
        // Unblocking at system level takes effect only through the resume in `comeBack`.
        assertFalse(warning.isVisible());
        // Creates a channel under this id with low importance. After the next resume, the warning
        // switches to the muted-replies summary.
        manager.createNotificationChannel(new NotificationChannel("REPLY_NOTIFICATION_MESSAGE_CHANNEL", "Replies", NotificationManager.IMPORTANCE_LOW));
        comeBack();
        assertEquals("Reply notifications are muted. Tap to open the app's notification settings.", warning.getSummary().toString());
    }

    /** Signs in as Ann (a guest when credential is null) and opens the settings from the wall. */
    private void open(com.google.firebase.auth.AuthCredential credential) throws Exception {
        uid = signIn(credential, "Ann");
        // setup runs create, start, postCreate, resume and visible, so the header views exist when
        // the tests read them.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        idle();
    }

    private PreferenceFragmentCompat screen() {
        // Container o0 holds the current preference screen, so lookups always go to the screen on
        // top.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(ViewIds.o0);
    }

    private <T extends Preference> T find(String key) {
        return screen().findPreference(key);
    }

    private void click(String key) {
        // A missing key returns null here and fails with a NullPointerException.
        find(key).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private void emojiDialog(String message, int button) {
        // Takes the most recently shown dialog and assumes it is an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the button runs the dialog's listener, and idle lets the resulting store write
        // and switch update finish.
        dialog.getButton(button).performClick();
        idle();
    }

    /** The user leaves the screen for another app and comes back to it. */
    private void comeBack() {
        // The full leave-and-return path. Only the resume at the end makes the screen re-check the
        // notification state.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    /** The sign-in screen in upgrade mode links the Google account, and its result comes back. */
    private void upgradeWithGoogle(Intent intent, String email) {
        // The settings screen is paused and stopped while the sign-in screen is in front, as it
        // would be on a device.
        controller.pause().stop();
        LoginActivity login = LoginTest.start(LoginActivity.class, intent);
        LoginTest.click(login, ViewIds.google_button);
        LoginTest.google(login, email);
        assertTrue(login.isFinishing());
        // Android delivers a result after restart and start but before resume, so receiveResult is
        // called between start and resume.
        controller.restart().start();
        // The sign-in screen's result code comes back with no data, keyed by the intent that
        // started it.
        shadowOf(settings).receiveResult(intent, shadowOf(login).getResultCode(), null);
        controller.resume();
        idle();
    }

}
