/*
 * Tests SafeIterableMap and its FastIterableMap subtype, each filled with keys a to d mapped to 0
 * to 3. The tests cover insertion order, putIfAbsent keeping the first value, ascending and
 * descending iteration, and iterators that go on while entries are removed under them. The walk
 * helper removes one key as soon as it reaches b, so each expected string shows which later
 * entries an iterator still visits.
 */
package collection;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.Map;
import org.junit.Test;

public class SafeIterableMapTest {

    /**
     * Returns the keys in the order visited. The removal comes right after b is appended, so a key
     * ahead of the cursor should be skipped, while an absent key leaves the walk whole.
     */
    private static String walk(Iterator<Map.Entry<String, Integer>> it, SafeIterableMap<String, Integer> map, String remove) {
        StringBuilder seen = new StringBuilder();
        while (it.hasNext()) {
            String key = it.next().getKey();
            seen.append(key);
            if (key.equals("b")) {
                map.remove(remove);
            }
        }
        return seen.toString();
    }

    /**
     * The method is generic in the map type so that the FastIterableMap test keeps its subtype.
     * key.charAt(0) - 'a' gives a=0, b=1, c=2, d=3.
     */
    private static <M extends SafeIterableMap<String, Integer>> M abcd(M map) {
        for (String key : new String[] {"a", "b", "c", "d"}) {
            map.putIfAbsent(key, key.charAt(0) - 'a');
        }
        return map;
    }

    @Test
    public void keepsInsertionOrderAndFirstValue() {
        SafeIterableMap<String, Integer> map = abcd(new SafeIterableMap<>());
        assertEquals(Integer.valueOf(0), map.putIfAbsent("a", 9));
        assertEquals("[a=0, b=1, c=2, d=3]", map.toString());
        assertEquals("d", map.newest().getKey());
        // "-" is not a key, so removing it at b leaves the descending walk as dcba.
        assertEquals(walk(map.descendingIterator(), map, "-"), "dcba");
        assertEquals(Integer.valueOf(1), map.remove("b"));
        assertEquals("a", map.eldest().getKey());
        assertEquals(3, map.size());
    }

    @Test
    public void iteratorsSkipEntriesRemovedDuringIteration() {
        SafeIterableMap<String, Integer> map = abcd(new SafeIterableMap<>());
        // Removing c while at b makes the walk skip c and go on to d. The map is then a, b, d, so
        // the next walk, removing d at b, ends at ab.
        assertEquals("abd", walk(map.iterator(), map, "c"));
        assertEquals("ab", walk(map.iterator(), map, "d"));
        map = abcd(new SafeIterableMap<>());
        // Descending from d, a is removed when b is reached, so a is never visited.
        assertEquals("dcb", walk(map.descendingIterator(), map, "a"));
    }

    @Test
    public void removableIteratorGoesOnAfterTheCurrentEntryIsRemoved() {
        SafeIterableMap<String, Integer> map = abcd(new SafeIterableMap<>());
        Iterator<Map.Entry<String, Integer>> it = map.removableIterator();
        assertEquals("a", it.next().getKey());
        // Removing the entry the iterator stands on does not end it, and e, added afterwards, is
        // still reached.
        map.remove("a");
        map.putIfAbsent("e", 4);
        StringBuilder seen = new StringBuilder();
        it.forEachRemaining(e -> seen.append(e.getKey()));
        assertEquals("bcde", seen.toString());
    }

    @Test
    public void fastMapIndexesItsEntries() {
        FastIterableMap<String, Integer> map = abcd(new FastIterableMap<>());
        assertTrue(map.contains("c"));
        // ceil gives the entry inserted just before the key: c gives b, and a, the eldest, has
        // none. After c is removed, ceil(c) is null and d's predecessor becomes b.
        assertEquals("b", map.ceil("c").getKey());
        assertNull(map.ceil("a"));
        assertEquals("abd", walk(map.iterator(), map, "c"));
        assertFalse(map.contains("c"));
        assertNull(map.ceil("c"));
        assertEquals("b", map.ceil("d").getKey());
    }
}
