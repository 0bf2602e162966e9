/*
 * Tests that RepeatingFrameTrimmer cuts a run of frames repeated back to back down to its limit of
 * copies, both alone and through ThrowableInfo.wrap over a throwable and each of its causes.
 * Traces are spelled one letter per frame.
 */
package stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class RepeatingFrameTrimmerTest {

    private static StackTraceElement[] frames(String methods) {
        StackTraceElement[] frames = new StackTraceElement[methods.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new StackTraceElement("C", methods.substring(i, i + 1), "C.java", 1);
        }
        return frames;
    }

    @Test
    public void wrapTrimsRepeatedRunsOfEachThrowableInItsCauseChain() {
        IOException inner = new IOException("inner");
        inner.setStackTrace(frames("abcbcbcd"));
        RuntimeException outer = new RuntimeException("outer", inner);
        outer.setStackTrace(frames("xyxy"));

        ThrowableInfo info = ThrowableInfo.wrap(outer, new RepeatingFrameTrimmer(1));

        assertEquals("outer", info.message);
        assertEquals("java.lang.RuntimeException", info.className);
        assertArrayEquals(frames("xy"), info.stackTrace);
        assertEquals("java.io.IOException", info.cause.className);
        assertArrayEquals(frames("abcd"), info.cause.stackTrace);
        assertNull(info.cause.cause);
        assertNull(ThrowableInfo.wrap(null, new RepeatingFrameTrimmer(1)));
    }

    @Test
    public void keepsUpToMaxRepeatsCopiesAndReturnsUntrimmedTraceItself() {
        RepeatingFrameTrimmer trimmer = new RepeatingFrameTrimmer(2);
        // With a limit of 2, "bc" and "de" each appear three times in a row and keep two copies,
        // so abc|bc|bc|d|de|de|de becomes abcbc|d|dede.
        assertArrayEquals(frames("abcbcdede"), trimmer.trim(frames("abcbcbcdedede")));
        StackTraceElement[] plain = frames("abcab");
        assertSame(plain, trimmer.trim(plain));
    }
}
