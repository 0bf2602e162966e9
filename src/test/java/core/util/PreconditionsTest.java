/*
 * Pins how Preconditions builds its messages: each %s is filled in order, arguments with no slot
 * are appended in square brackets, and a null message becomes "null". requireObject returns its
 * argument and throws a NullPointerException without a message on null, and Strings.nullIfEmpty
 * turns "" into null.
 */
package core.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class PreconditionsTest {

    @Test
    public void checksFailWithTheirMessages() {
        assertEquals("x", Preconditions.requireObject("x"));
        // A true condition never throws, even with a null argument for the slot.
        Preconditions.checkState(true, "unused %s", null);
        try {
            Preconditions.checkState(false, "bad state %s here", 7);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("bad state 7 here", e.getMessage());
        }
        try {
            Preconditions.checkState(false, "no slot", "x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("no slot [x]", e.getMessage());
        }
        try {
            Preconditions.requireNonNullWithMessage(null, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("null", e.getMessage());
        }
        try {
            Preconditions.requireObject(null);
            fail();
        } catch (NullPointerException e) {
            assertNull(e.getMessage());
        }
    }

    @Test
    public void emptyStringsBecomeNull() {
        assertNull(Strings.nullIfEmpty(""));
        assertEquals("a", Strings.nullIfEmpty("a"));
    }
}
