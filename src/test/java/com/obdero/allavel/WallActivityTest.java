/*
 * Drives WallActivity under Robolectric for a guest signed in as Ann. Each test posts another
 * user's messages into the process-wide database replacement through AppTests, opens the wall at a
 * reported location, then acts as a user would, with sends, row selections, menu items, dialogs
 * and notification intents. It then checks the rows, toasts, started intents and database values.
 * Rows are read from the RecyclerView's laid-out children and the model from the adapter's
 * snapshot, while private fields such as actionMode are read by reflection. signInAnn runs before
 * each test, and open must run before any helper that touches wall or list.
 */
package com.obdero.allavel;

import static com.obdero.allavel.AppTests.eventually;
import static com.obdero.allavel.AppTests.idle;
import static com.obdero.allavel.AppTests.locate;
import static com.obdero.allavel.AppTests.post;
import static com.obdero.allavel.AppTests.read;
import static com.obdero.allavel.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.chat.MessageAdapter;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.messaging.Base64Codec;
import chat.model.ChatMessage;
import chat.model.GeoPoint;
import chat.model.MessageStatus;
import com.obdero.allavel.authentication.LoginActivity;
import com.obdero.allavel.report.BlockUserActivity;

/** The wall as the app opens it for a signed-in user, at a place that LocationManager reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class WallActivityTest {
    /**
     * 86,400,000 ms. The L on 1000 keeps the product in long arithmetic, so multiples such as 3 *
     * DAY stay long as well.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /** The database replacement lives as long as the process: each test chats at its own place. */
    private static double place = 30.0;

    /**
     * JUnit builds a new instance for each test, so this initialiser runs once per test and
     * advances place: 30, 31, 32 and so on. Posts use longitude 9.0002, next to the 9.0 that open
     * reports.
     */
    private final double latitude = place++;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * controller, wall and list are set by open and stay null until it runs.
     */
    private ActivityController<WallActivity> controller;
    private WallActivity wall;
    private RecyclerView list;

    /**
     * Location permissions are granted before sign-in starts any activity. Passing null to signIn
     * signs in anonymously.
     */
    @Before
    public void signInAnn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(null, "Ann");
    }

    @Test
    public void messagesShowNewestAtTheBottomWithDateSeparators() throws Exception {
        // old is dated three days back, and new passes 0 so that it takes the server's time.
        post("LocationMsg/m", "old", latitude, 9.0002, System.currentTimeMillis() - 3 * DAY);
        post("LocationMsg/m", "new", latitude, 9.0002, 0);
        open();
        String oldDay = AppUtils.DateUtils.formatDateTime(LocalDateTime.now().minusDays(3), AppUtils.DateFormat.DAY_MONTH_YEAR_TEXT);
        String welcome = app.getString(StringIds.first_message);
        // shown reads from the bottom up: the new message, the welcome text, the Today separator,
        // then the old message under a separator with its own formatted date.
        eventually(() -> shown().equals(List.of("new", welcome, "Today", "old", oldDay)));
    }

    @Test
    public void sendingShowsTheMessagePendingThenSent() throws Exception {
        open();
        // Blank text is refused with a toast instead of being sent.
        send("   ");
        assertEquals("Write a message first", ShadowToast.getTextOfLatestToast());

        // The chat hears of the server's answer only once it listens again, as when that is slow.
        ServiceLocator.getChatClient().stopListening();
        send("hello");
        // The input clears at once, before any answer from the server.
        assertEquals("", input().getText().toString());
        eventually(() -> shown().contains("hello"));
        // With the client not listening, the row stays PENDING.
        assertEquals(MessageStatus.PENDING, item("hello").getStatus());
        // refresh is what picks up the server's answer here. The status arrives asynchronously, so
        // it is polled.
        ServiceLocator.getChatRepository().refresh();
        eventually(() -> item("hello").getStatus() == MessageStatus.SENT);

        // With location off and no tag there is no chat to send to.
        wall.onLocationToggled(false);
        send("anyone?");
        assertEquals("Turn on location or set a #tag to chat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quotingSendsTheQuote() throws Exception {
        // post returns the pushed key, kept to compare with the quote key stored with the reply.
        String question = post("LocationMsg/m", "lunch?", latitude, 9.0002, 0);
        open();
        select("lunch?");
        // resend_message is the quote action: it shows the quote above the input with the author's
        // name.
        action(R.id.resend_message);
        View quote = wall.findViewById(R.id.input_view).findViewById(R.id.quote);
        assertEquals(View.VISIBLE, quote.getVisibility());
        assertTrue(texts(quote).contains("Bob"));

        send("yes");
        eventually(() -> item("yes") != null && item("yes").getStatus() == MessageStatus.SENT);
        // getPayload holds the quoted message, so its text is the question, not the reply.
        assertEquals("lunch?", item("yes").getPayload().getText());
        // The quote panel is hidden again after sending.
        assertEquals(View.GONE, quote.getVisibility());
        // The row shows the quote above the text.
        assertTrue(texts(row("yes")).contains("lunch?"));
        // The server copy of the reply stores the question's push key under quote/key.
        assertEquals(question, read("LocationMsg/m/" + item("yes").getMessageId() + "/quote/key"));
    }

    @Test
    public void copyingSelectedMessages() throws Exception {
        // one is a minute older than two, so it lies above two in the list.
        post("LocationMsg/m", "one", latitude, 9.0002, System.currentTimeMillis() - 60000);
        post("LocationMsg/m", "two", latitude, 9.0002, 0);
        open();
        // The rows are selected newest first, yet the copied text comes out oldest first.
        select("two", "one");
        // The action mode title is the count of selected rows.
        assertEquals("2", actionMode().getTitle());
        action(R.id.copy_mes);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("one\n\ntwo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("2 messages copied", ShadowToast.getTextOfLatestToast());
        // Copying ends the action mode.
        assertNull(actionMode());
    }

    @Test
    public void linksOpenOnlyOutsideTheSelection() throws Exception {
        post("LocationMsg/m", "https://example.com", latitude, 9.0002, 0);
        post("LocationMsg/m", "hi", latitude, 9.0002, 0);
        open();
        select("hi");
        // While a selection is active, tapping the link's text adds its row to the selection (the
        // title becomes 2) instead of starting an activity.
        tap(row("https://example.com").findViewById(R.id.text));
        assertNull(shadowOf(wall).getNextStartedActivity());
        assertEquals("2", actionMode().getTitle());

        actionMode().finish();
        tap(row("https://example.com").findViewById(R.id.text));
        // Once the mode ends, the same tap opens the URL as the started intent's data.
        assertEquals("https://example.com", shadowOf(wall).getNextStartedActivity().getDataString());
    }

    @Test
    public void detailsOfAnOwnMessage() throws Exception {
        open();
        // sent waits for SENT and returns the key that the details intent must carry.
        String key = sent("mine");
        select("mine");
        action(R.id.info_mes);
        Intent intent = shadowOf(wall).getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("com.obdero.allavel.message"));
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        TextView status = details.findViewById(R.id.message_status);
        // The status text fills in asynchronously, so it is polled.
        eventually(() -> "Not delivered".equals(status.getText().toString()));
        assertEquals("mine", ((TextView) details.findViewById(R.id.message_text)).getText().toString());
        // The date line uses the message's own timestamp in the full date format.
        String sentAt = AppUtils.DateUtils.formatDateTime(item("mine").getTimestamp(), AppUtils.DateFormat.ALL_DATE_TEXT);
        assertEquals("Sent at " + sentAt, ((TextView) details.findViewById(R.id.message_date)).getText().toString());

        // Another user's app marks it delivered.
        FirebaseDatabase.getInstance().getReference().child("LocationMsg/m/" + key + "/s").setValue("d");
        // The details screen follows the database, so the change shows without reopening it.
        eventually(() -> "Delivered".equals(status.getText().toString()));
    }

    @Test
    public void deletingAnOwnMessageAfterConfirming() throws Exception {
        open();
        String key = sent("oops");
        select("oops");
        action(R.id.delete_mes);
        // The confirmation is an AlertDialog held by the fragment that dialog() finds.
        AlertDialog dialog = (AlertDialog) dialog().getDialog();
        assertEquals("Delete this message?", texts(dialog.getWindow().getDecorView()).get(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the adapter and the server copy must drop the message.
        eventually(() -> item("oops") == null && read("LocationMsg/m/" + key) == null);
        assertNull(actionMode());
    }

    @Test
    public void actionsFollowTheAuthorAndTheStatus() throws Exception {
        post("LocationMsg/m", "hers", latitude, 9.0002, 0);
        open();
        // With the client not listening, mine is never confirmed, so its menu is that of an unsent
        // message and shows no info_mes.
        ServiceLocator.getChatClient().stopListening();
        send("mine");
        // An own message can be deleted until delivered and looked at once sent; another's author
        // can be blocked; several messages can only be copied.
        select("mine");
        assertEquals(List.of(R.id.copy_mes, R.id.resend_message, R.id.delete_mes), actions());
        actionMode().finish();
        select("hers");
        assertEquals(List.of(R.id.copy_mes, R.id.resend_message, R.id.block_user), actions());
        // Tapping mine while hers is selected adds it, leaving two selected.
        row("mine").performClick();
        assertEquals(List.of(R.id.copy_mes), actions());
    }

    @Test
    public void blockingAnotherUsersMessageOpensTheBlockScreen() throws Exception {
        // spam is two days old, which is past the limit that the toast names.
        post("LocationMsg/m", "spam", latitude, 9.0002, System.currentTimeMillis() - 2 * DAY);
        post("LocationMsg/m", "more spam", latitude, 9.0002, 0);
        open();
        select("spam");
        action(R.id.block_user);
        assertEquals("Only messages of the last 24 hours can be used", ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen.
        assertNull(shadowOf(wall).getNextStartedActivity());

        select("more spam");
        action(R.id.block_user);
        // The block screen gets the author's uid, the text and the timestamp as extras.
        Intent intent = shadowOf(wall).getNextStartedActivity();
        assertEquals(BlockUserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("com.obdero.allavel.userId"));
        assertEquals("more spam", intent.getStringExtra("com.obdero.allavel.blockMessageText"));
        // The timestamp and the serializable extra are compared with equals.
        assertEquals(item("more spam").getTimestamp(), intent.getSerializableExtra("com.obdero.allavel.blockMessageTime"));
    }

    @Test
    public void settingATagSwitchesToTheTagChatAndRemovingItSwitchesBack() throws Exception {
        post("LocationMsg/m", "near", latitude, 9.0002, 0);
        // Tag chats are stored under LocationTagMsg with the encoded tag as a path segment,
        // matching how push puts the tag.
        post("LocationTagMsg/" + Base64Codec.encodeBase64("cats") + "/m", "meow", latitude, 9.0002, 0);
        open();
        eventually(() -> shown().contains("near"));

        EditText tag = openTagDialog();
        // Each pair is a refused entry and the error that the field must show: an empty entry, a
        // 21-letter tag, and MyAllavel.
        for (Object[] refused : new Object[][] {{"", R.string.tag_empty_error}, {"abcdefghijklmnopqrstu", R.string.tag_too_long_error},
                {"MyAllavel", R.string.tag_reserved_error}}) {
            tag.setText((String) refused[0]);
            // A refused entry leaves the dialog open, so the same field is reused for the next
            // one.
            positive();
            assertEquals(wall.getString((Integer) refused[1]), tag.getError().toString());
        }
        // Signs other than letters, digits and '_' don't go in.
        tag.setText("#cats ");
        assertEquals("cats", tag.getText().toString());
        positive();
        // A valid tag closes the dialog.
        assertNull(dialog());
        // The wall switches to the cats chat, so only the tag message shows.
        eventually(() -> shown().contains("meow") && !shown().contains("near"));

        openTagDialog();
        ((AlertDialog) dialog().getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button removes the tag, and after idle the saved state has none.
        idle();
        assertNull(ServiceLocator.getSettingsManager().getLocationState().getTag());
        // The location chat comes back in place of the tag chat.
        eventually(() -> shown().contains("near") && !shown().contains("meow"));
    }

    @Test
    public void turningLocationOffAndOn() throws Exception {
        open();
        // The address line reads Current location once the location report is handled.
        eventually(() -> "Current location".equals(address()));
        menu(R.id.action_location);
        // The location menu item asks first, and its question follows the current state.
        assertEquals("Turn location off?", texts(dialog().getDialog().getWindow().getDecorView()).get(0));
        positive();
        // With location off, the address line shows the hint also given when sending with no chat,
        // and the error icon appears.
        assertEquals("Turn on location or set a #tag to chat", address());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.errorIcon).getVisibility());
        assertFalse(ServiceLocator.getSettingsManager().getLocationState().isLocationOn());

        menu(R.id.action_location);
        assertEquals("Turn location on?", texts(dialog().getDialog().getWindow().getDecorView()).get(0));
        positive();
        assertTrue(ServiceLocator.getSettingsManager().getLocationState().isLocationOn());
        assertEquals(View.GONE, wall.findViewById(R.id.errorIcon).getVisibility());
        // A new location near latitude brings the map button back.
        locate(latitude + 0.001, 9.0);
        eventually(() -> wall.findViewById(R.id.btnMap).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFixAfterTheLastKnownPlaceShowsAsTheCurrentLocation() throws Exception {
        open();
        eventually(() -> "Current location".equals(address()));
        // The app goes to the background and back: the fix it had is now the last known place.
        controller.pause().stop();
        // Both the wall and the screen from signIn are stopped. The one-second idle lets the
        // process lifecycle, which in androidx reports the background after a delay, do so before
        // the restart.
        AppTests.screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTests.screen.restart().start().resume();
        controller.restart().start().resume();
        idle();
        // Back in the foreground, the location icon shows before any new location arrives.
        assertEquals(View.VISIBLE, wall.findViewById(R.id.locationIcon).getVisibility());
        locate(latitude + 0.001, 9.0);
        eventually(() -> "Current location".equals(address()));
    }

    @Test
    public void theNotificationNoticeOutlivesARotation() throws Exception {
        open();
        // With a rationale due for POST_NOTIFICATIONS, sending leads to the notice dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        send("hello");
        // recreate builds a new activity, so wall is taken again for dialog() and the permission
        // check.
        controller.recreate();
        wall = controller.get();
        // Accepting the notice shown on the new activity requests only POST_NOTIFICATIONS.
        positive();
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS),
                List.of(shadowOf(wall).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void anAccountRemovedOnTheServerIsDeleted() throws Exception {
        open();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Removing the user's l field on the server makes the wall start LoginActivity with the
        // delete_account extra checked below.
        FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/l").removeValue();
        idle();
        Intent intent = shadowOf(wall).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getSerializableExtra("com.obdero.allavel.delete_account"));
        // Running LoginActivity with that intent signs the user out.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        eventually(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
    }

    @Test
    public void theMapShowsAMarkerAndAnAccuracyCircleAtTheFix() throws Exception {
        open();
        // The map button shows only once a location is known, so it is awaited before the click.
        eventually(() -> wall.findViewById(R.id.btnMap).getVisibility() == View.VISIBLE);
        wall.findViewById(R.id.btnMap).performClick();
        Intent intent = shadowOf(wall).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        // marker and accuracyCircle are private fields of MapActivity, and so are their position
        // and center, so all are read by reflection.
        assertEquals(latitude, ((LatLng) field(field(map, "marker"), "position")).latitude, 0);
        Object circle = field(map, "accuracyCircle");
        assertEquals(latitude, ((LatLng) field(circle, "center")).latitude, 0);
        assertEquals(100.0, field(circle, "radius"));
    }

    @Test
    public void openingFromANotificationScrollsToTheMessageAndWarnsWhenFar() throws Exception {
        List<String> keys = new ArrayList<>();
        // This posts 25 messages a minute apart, with message 0 the oldest. At h720dp, message 2
        // and message 24 do not fit on one screen together.
        for (int i = 0; i < 25; i++) {
            keys.add(post("LocationMsg/m", "message " + i, latitude, 9.0002, System.currentTimeMillis() - (25 - i) * 60000L));
        }
        open();
        eventually(() -> shown().contains("message 24"));
        assertFalse(shown().contains("message 2"));

        // A notification for message 2, reported 0.0001 degrees from the device, scrolls to it
        // without the far warning.
        controller.newIntent(notification(keys.get(2), new GeoPoint(latitude + 0.0001, 9.0)));
        eventually(() -> shown().contains("message 2"));
        assertFalse(shown().contains("message 24"));
        String warning = "That message was posted far from here";
        assertFalse(warning.equals(ShadowToast.getTextOfLatestToast()));

        // One degree away, the same kind of intent brings the far warning.
        controller.newIntent(notification(keys.get(20), new GeoPoint(latitude + 1, 9.0)));
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        // A message of another chat opens that chat.
        String woof = post("LocationTagMsg/" + Base64Codec.encodeBase64("dogs") + "/m", "woof", latitude, 9.0002, 0);
        // With the tag extra, the wall switches to that tag's chat and saves the tag.
        controller.newIntent(notification(woof, new GeoPoint(latitude, 9.0)).putExtra("notification.message_tag", "dogs"));
        eventually(() -> shown().contains("woof") && !shown().contains("message 20"));
        assertEquals("dogs", ServiceLocator.getSettingsManager().getLocationState().getTag());
    }

    private void open() throws Exception {
        // setup runs create, start and resume, so the wall is in the foreground before the
        // location is reported.
        controller = Robolectric.buildActivity(WallActivity.class, new Intent(app, WallActivity.class)).setup();
        wall = controller.get();
        list = wall.findViewById(R.id.list);
        // Reports the device at (latitude, 9.0), so posts at longitude 9.0002 are nearby.
        locate(latitude, 9.0);
        // The connection state is taken 2 s after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Intent notification(String key, GeoPoint location) {
        // These are the extras a notification opens the wall with. The GeoPoint travels as an
        // extra object.
        return new Intent().putExtra("notification.message_key", key).putExtra("notification.message_location", location);
    }

    private EditText input() {
        return wall.findViewById(R.id.message);
    }

    /**
     * Types into the input and taps send, then runs what the click posted on the main looper.
     */
    private void send(String text) {
        input().setText(text);
        wall.findViewById(R.id.send).performClick();
        idle();
    }

    /** Sends text and waits until it shows as sent; returns its key. */
    private String sent(String text) throws Exception {
        send(text);
        eventually(() -> item(text) != null && item(text).getStatus() == MessageStatus.SENT);
        return item(text).getMessageId();
    }

    /** The texts of the rows shown, from the bottom of the list up. */
    private List<String> shown() {
        // Child views need not be in screen order, so they are sorted by top, bottom row first.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        rows.sort(Comparator.comparingInt(View::getTop).reversed());
        List<String> shown = new ArrayList<>();
        for (View row : rows) {
            // Rows partly in view count, while a row laid out wholly past either edge does not.
            if (row.getBottom() > 0 && row.getTop() < list.getHeight()) {
                shown.add(((TextView) row.findViewById(R.id.text)).getText().toString());
            }
        }
        return shown;
    }

    private View row(String text) {
        // Only attached children are searched, so a row scrolled away gives null, and callers poll
        // with eventually.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private ChatMessage item(String text) {
        // The adapter's snapshot holds the model even for rows off screen. The first message with
        // that text is returned.
        for (ChatMessage message : ((MessageAdapter) list.getAdapter()).snapshot().getItems()) {
            if (text.equals(message.getText())) {
                return message;
            }
        }
        return null;
    }

    /** Long-presses the first message's row, then taps the others, as the user selects them. */
    private void select(String first, String... more) throws Exception {
        // Each row may not be laid out yet, so it is awaited before the click.
        eventually(() -> row(first) != null);
        row(first).performLongClick();
        for (String text : more) {
            eventually(() -> row(text) != null);
            row(text).performClick();
        }
        idle();
    }

    private ActionMode actionMode() throws Exception {
        // actionMode is private in WallActivity and is null when no selection mode is active.
        return (ActionMode) field(wall, "actionMode");
    }

    /**
     * Returns the ids of the action mode's visible items, in menu order.
     */
    private List<Integer> actions() throws Exception {
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < actionMode().getMenu().size(); i++) {
            if (actionMode().getMenu().getItem(i).isVisible()) {
                visible.add(actionMode().getMenu().getItem(i).getItemId());
            }
        }
        return visible;
    }

    private void action(int id) throws Exception {
        // Fires the item as a tap would, then runs what it posts.
        actionMode().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Taps the middle of a text view's first line. */
    private void tap(TextView view) {
        // Half the first line's width and half its bottom, offset by the padding, place the touch
        // in the middle of the first line in view coordinates.
        float x = view.getTotalPaddingLeft() + view.getLayout().getLineWidth(0) / 2;
        float y = view.getTotalPaddingTop() + view.getLayout().getLineBottom(0) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and place make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void menu(int id) {
        // Clicks an options menu item of the wall.
        shadowOf(wall).clickMenuItem(id);
        idle();
    }

    private EditText openTagDialog() {
        menu(R.id.action_tag);
        // The tag field lives inside the dialog, not the activity, so it is found through
        // getDialog.
        return dialog().getDialog().findViewById(R.id.dialog_edit_layout_edit);
    }

    private DialogFragment dialog() {
        // Dialogs are found by the fragment tag DialogFragment, which gives null once they are
        // dismissed.
        return (DialogFragment) wall.getSupportFragmentManager().findFragmentByTag("DialogFragment");
    }

    private void positive() {
        ((AlertDialog) dialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String address() {
        return ((TextView) wall.findViewById(R.id.txtAddress)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects the texts of visible TextViews depth first. A TextView is never a ViewGroup, so
        // a hidden one is skipped entirely, while a hidden ViewGroup is still searched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
