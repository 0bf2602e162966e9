/*
 * Checks the three ways Prioritized is built (default mode with no handler, default mode with a
 * given handler, highest mode) and that equality tells mode and handler apart.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PrioritizedTest {

    @Test
    public void eventsOfEachPriority() {
        Handler handler = new Handler() {};
        Prioritized<String> plain = Prioritized.ofDefault("a");
        Prioritized<String> handled = Prioritized.withHandler("a", handler);
        Prioritized<String> urgent = Prioritized.ofHighest("a");

        assertEquals(Mode.DEFAULT, plain.getMode());
        assertNull(plain.getHandler());
        assertEquals(Mode.DEFAULT, handled.getMode());
        assertSame(handler, handled.getHandler());
        assertEquals(Mode.HIGHEST, urgent.getMode());
        assertEquals("a", urgent.getPayload());
        // Two separate instances built alike from an equal payload compare equal, so equality goes
        // by value and not by identity.
        assertEquals(plain, Prioritized.ofDefault("a"));
        assertNotEquals(plain, urgent);
        assertNotEquals(plain, handled);
    }
}
