/*
 * Exercises PersistentSortedMap through AbstractSortedMap: building from a list or a map, lookups,
 * in-order and reverse walks, and lowerKey. It also checks that put and remove return new maps
 * while the map they were called on keeps its contents. A long random run is checked against
 * java.util.TreeMap.
 */
package tree.sorted;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class PersistentSortedMapTest {
    private static final Comparator<Integer> ORDER = NaturalOrderComparator.of(Integer.class);

    /**
     * Drains an entry iterator into its keys, keeping the order the iterator gives them.
     */
    private static List<Integer> keys(Iterator<Map.Entry<Integer, String>> it) {
        List<Integer> keys = new ArrayList<>();
        it.forEachRemaining(e -> keys.add(e.getKey()));
        return keys;
    }

    @Test
    public void buildsLooksUpAndWalksInOrder() {
        Map<String, String> values = new HashMap<>();
        for (int i = 1; i <= 5; i++) {
            values.put("k" + i, "v" + i);
        }
        List<Integer> keys = new ArrayList<>(Arrays.asList(4, 1, 5, 3, 2));
        // Keys arrive unsorted, and each key k finds its value under "k"+k in values, so key 3
        // maps to "v3".
        AbstractSortedMap<Integer, String> map = PersistentSortedMap.buildFromList(keys, values, k -> "k" + k, ORDER);
        assertEquals(5, map.size());
        assertEquals("v3", map.get(3));
        assertTrue(map.containsKey(5));
        assertFalse(map.containsKey(6));
        assertNull(map.get(6));
        assertEquals(1, (int) map.firstKey());
        assertEquals(5, (int) map.lastKey());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), keys(map.iterator()));
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), keys(map.reverseIterator()));
        StringBuilder visited = new StringBuilder();
        map.accept((k, v) -> visited.append(v));
        assertEquals("v1v2v3v4v5", visited.toString());
        assertTrue(PersistentSortedMap.fromMap(new HashMap<Integer, String>(), ORDER).isEmpty());
    }

    @Test
    public void putAndRemoveLeaveTheOldMapAsItWas() {
        AbstractSortedMap<Integer, String> map = PersistentSortedMap.fromMap(Collections.singletonMap(1, "a"), ORDER);
        // The second put replaces key 1's value in the new map only, and the checks below show map
        // still holds "a".
        AbstractSortedMap<Integer, String> put = map.put(2, "b").put(1, "c");
        AbstractSortedMap<Integer, String> removed = put.remove(1);
        assertEquals("a", map.get(1));
        assertEquals(1, map.size());
        assertEquals("c", put.get(1));
        assertEquals(2, put.size());
        assertEquals(Arrays.asList(2), keys(removed.iterator()));
        // Removing a key that is absent returns the very same instance rather than a copy.
        assertSame(removed, removed.remove(7));
    }

    @Test
    public void keepsOrderThroughManyChanges() {
        TreeMap<Integer, String> expected = new TreeMap<>();
        // Both start out empty, because expected has no entries yet when fromMap reads it.
        AbstractSortedMap<Integer, String> map = PersistentSortedMap.fromMap(expected, ORDER);
        // A fixed seed makes the 2000 random puts and removes over keys 0 to 199 the same on every
        // run.
        Random random = new Random(3);
        for (int i = 0; i < 2000; i++) {
            int key = random.nextInt(200);
            if (random.nextBoolean()) {
                expected.put(key, "v" + i);
                map = map.put(key, "v" + i);
            } else {
                expected.remove(key);
                map = map.remove(key);
            }
        }
        assertEquals(new ArrayList<>(expected.keySet()), keys(map.iterator()));
        assertEquals(new ArrayList<>(expected.descendingKeySet()), keys(map.reverseIterator()));
        assertEquals(expected.get(expected.firstKey()), map.get(expected.firstKey()));
    }

    @Test
    public void lowerKeyAtTheEnds() {
        AbstractSortedMap<Integer, String> map = PersistentSortedMap.fromMap(Collections.<Integer, String>emptyMap(), ORDER);
        for (int i = 10; i <= 70; i += 10) {
            map = map.put(i, "v");
        }
        // The keys are 10 to 70 in steps of ten, and the smallest of them has no lower key.
        assertNull(map.lowerKey(10));
        assertEquals(60, (int) map.lowerKey(70));
        assertEquals(30, (int) map.lowerKey(40));
        // 35 is not a key of the map, and lowerKey then throws IllegalArgumentException instead of
        // returning 30.
        try {
            map.lowerKey(35);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
