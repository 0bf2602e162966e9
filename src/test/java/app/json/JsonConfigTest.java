/*
 * Tests of the writers made by JsonConfig. An object graph of lists, maps, arrays, an enum, a
 * string needing escapes and a type with a registered encoder is written as compact JSON, with
 * Dates in UTC ISO form. Later registrations and pretty printing apply to writers created earlier,
 * and two threads encoding dates at once each get the text a lone writer gives. A type with no
 * encoder raises EncodingException naming it.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import encoders.DataEncoder;
import encoders.EncodingException;

public class JsonConfigTest {

    enum Kind { NOTE }

    static final class Post {
        final int likes = 3;
        final Date at = new Date(0);
    }

    @org.junit.Test
    public void writesObjectGraphThroughRegisteredEncodersWithUtcDates() {
        DataEncoder writer = new JsonConfig()
                .useModule(config -> config.registerEncoder(Post.class,
                        (post, ctx) -> ctx.add("likes", post.likes).add("at", post.at)))
                .newWriter();
        Object graph = Arrays.asList(new Post(), "a\"b", null, true, 2.5, Kind.NOTE, new int[] {1, 2},
                Collections.singletonMap("k", Collections.emptyList()));

        // Date(0) becomes the epoch in UTC with milliseconds and a trailing Z, the quote in a"b is
        // backslash-escaped, and the enum is written by its name.
        assertEquals("[{\"likes\":3,\"at\":\"1970-01-01T00:00:00.000Z\"},\"a\\\"b\",null,true,2.5,"
                + "\"NOTE\",[1,2],{\"k\":[]}]", writer.encode(graph));
    }

    @org.junit.Test
    public void latestRegistrationWinsAndSettingsApplyToWritersAlreadyMade() {
        JsonConfig config = new JsonConfig();
        DataEncoder writer = config.newWriter();
        config.registerEncoder(Date.class, (date, ctx) -> ctx.add("ms", date.getTime())).setPrettyPrint(true);
        // Pretty printing puts each member on its own line, indented two spaces, with a space
        // after the colon.
        assertEquals("{\n  \"ms\": 0\n}", writer.encode(new Date(0)));

        // A value encoder registered later replaces the object encoder for Date and writes a bare
        // value, here true because the time is 0.
        config.registerValueEncoder(Date.class, (date, ctx) -> ctx.value(date.getTime() == 0));
        assertEquals("true", writer.encode(new Date(0)));
    }

    @org.junit.Test
    public void writersOnTwoThreadsAtOnceWriteTheirOwnDates() throws Exception {
        JsonConfig config = new JsonConfig();
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<Boolean>> right = new ArrayList<>();
        for (Date date : Arrays.asList(new Date(0), new Date(1234567890123L))) {
            // The expected text comes from an encode on the test thread, so any mismatch in a
            // worker's 20000 encodes means the two threads' dates interfered.
            String expected = config.newWriter().encode(date);
            right.add(threads.submit(() -> {
                DataEncoder writer = config.newWriter();
                for (int i = 0; i < 20000; i++) {
                    if (!expected.equals(writer.encode(date))) {
                        return false;
                    }
                }
                return true;
            }));
        }
        for (Future<Boolean> each : right) {
            assertTrue(each.get());
        }
        threads.shutdown();
    }

    @org.junit.Test
    public void typeWithoutEncoderFails() {
        EncodingException e = assertThrows(EncodingException.class,
                () -> new JsonConfig().newWriter().encode(Collections.singletonList(new Post())));
        // The message names the nested class with dots, not with $.
        assertEquals("Couldn't find encoder for type app.json.JsonConfigTest.Post", e.getMessage());
    }
}
