/*
 * Drives the report screen (BlockUserActivity) under Robolectric the way the wall launches it.
 * Each test signs in, opens the screen through `report` with an intent carrying an author id, the
 * text "see you" and a send time, then reads its views and the database paths it writes. The
 * `screen` field holds whichever activity was started last, and `text` and the assertions read
 * from it, so `report` must run before them. The cases are a fresh report that writes a ban, an
 * author who is already banned, a message past the 24-hour limit, and a signed-in user who is
 * banned and gets sent to the ban screen.
 */
package com.obdero.allavel.report;

import static com.obdero.allavel.AppTests.await;
import static com.obdero.allavel.AppTests.eventually;
import static com.obdero.allavel.AppTests.read;
import static com.obdero.allavel.AppTests.signIn;
import static com.obdero.allavel.authentication.LoginTest.click;
import static com.obdero.allavel.authentication.LoginTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import app.chat2.ServiceLocator;
import app.chat2.ViewIds;
import entities.BanData;

/** Reporting the author of a message, as the wall opens the report screen, and the ban screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The activity under test. `report` sets it, and the last test replaces it with the ban screen
     * it was redirected to.
     */
    private Activity screen;

    @Test
    public void reportingTheAuthorWritesTheBanAndCloses() throws Exception {
        String uid = signIn(null, "Ann");
        // One hour back keeps the message inside the 24-hour window. The expected time uses the
        // same HH:mm pattern, so a send time of 14:05 must show as "14:05".
        LocalDateTime time = LocalDateTime.now().minusHours(1);
        report("bob", time);
        assertEquals("see you", text(ViewIds.message));
        assertEquals(time.format(DateTimeFormatter.ofPattern("HH:mm")), text(ViewIds.time));
        click(screen, ViewIds.submit);
        // The ban is written asynchronously, so this polls until the screen finishes before the
        // database reads below.
        eventually(screen::isFinishing);
        // The ban record under bans/bob holds the reported text in m and the reporter's uid in r,
        // and t only has to be set. The same text is also stored under the author's own user
        // entry.
        assertEquals("see you", read("bans/bob/m"));
        assertEquals(uid, read("bans/bob/r"));
        assertNotNull(read("bans/bob/t"));
        assertEquals("see you", read("users/bob/l/b/m"));
    }

    @Test
    public void anAuthorAlreadyBannedShowsTheBlockedTitleAndBack() throws Exception {
        signIn(null, "Ann");
        // The ban is created and awaited before the screen opens, so the screen sees the author as
        // already banned when it loads.
        await(ServiceLocator.getChatClient().banUser("cy", new BanData("spam", "dan")));
        report("cy", LocalDateTime.now().minusHours(1));
        assertEquals("This user is already blocked.", text(ViewIds.title));
        assertEquals("Back", text(ViewIds.submit));
        // The details section is hidden, and the submit button only acts as Back.
        assertEquals(View.GONE, screen.findViewById(ViewIds.details).getVisibility());
        click(screen, ViewIds.submit);
        assertTrue(screen.isFinishing());
        // The reporter stays dan, so backing out of this screen does not overwrite the existing
        // ban.
        assertEquals("dan", read("bans/cy/r"));
    }

    @Test
    public void aMessageOlderThan24HoursIsRefused() throws Exception {
        signIn(null, "Ann");
        // Twenty-five hours is just past the 24-hour limit that the submit click checks.
        report("eve", LocalDateTime.now().minusHours(25));
        click(screen, ViewIds.submit);
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.error).getVisibility());
        assertEquals("This message is more than 24 hours old: it can no longer be reported.", text(ViewIds.error));
        // On refusal the screen stays open and nothing is written under bans/eve.
        assertFalse(screen.isFinishing());
        assertNull(read("bans/eve"));
    }

    @Test
    public void aBannedUserSeesTheBanMessageAndCanOnlyLeave() throws Exception {
        String uid = signIn(null, "Ann");
        // Bans the signed-in user itself. The next line waits until the current user carries the
        // ban info, which is what triggers the redirect.
        await(ServiceLocator.getChatClient().banUser(uid, new BanData("Banned for spam", "bob")));
        eventually(() -> ServiceLocator.getAccountManager().getCurrentUser().getBanInfo() != null);
        // Any signed-in screen sends the user to the ban screen.
        report("bob", LocalDateTime.now());
        // Robolectric records the redirect intent instead of launching it, so the test starts
        // BanUserActivity itself with that intent.
        Intent ban = shadowOf(screen).getNextStartedActivity();
        assertEquals(BanUserActivity.class.getName(), ban.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        screen = start(BanUserActivity.class, ban);
        assertEquals("Banned for spam", text(ViewIds.message));
        click(screen, ViewIds.exit);
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the report screen for the message "see you" of an author, sent at the given time, as
     * the wall does (the database outlives each test: each test reports its own author).
     */
    private void report(String author, LocalDateTime time) {
        // These are the extra keys the screen reads. The time travels as a Serializable
        // LocalDateTime.
        Intent intent = new Intent().putExtra("com.obdero.allavel.userId", author)
                .putExtra("com.obdero.allavel.blockMessageText", "see you")
                .putExtra("com.obdero.allavel.blockMessageTime", time);
        screen = start(BlockUserActivity.class, intent);
    }

    private String text(int id) {
        // Assumes the id names a TextView on the current screen. A missing view fails with a
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
