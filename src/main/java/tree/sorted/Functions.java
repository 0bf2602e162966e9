package tree.sorted;

/**
 * Key functions for PersistentSortedMap.buildFromList.
 */
public final class Functions {

    /**
     * Maps a key of the map to the key its value is stored under.
     */
    public interface KeyFunction<A, B> {
        B apply(A key);
    }

    public static <A> KeyFunction<A, A> identity() {
        return key -> key;
    }

    private Functions() {
    }
}
