package core;

import snapshot.ChildKey;

/**
 * An immutable list of child keys leading from the root to one location.
 */
public class Path {
    private static final Path EMPTY = new Path();

    private final ChildKey[] keys;
    private final int start;

    public Path(ChildKey... keys) {
        this(keys.clone(), 0);
    }

    private Path(ChildKey[] keys, int start) {
        this.keys = keys;
        this.start = start;
    }

    /**
     * The empty path, which names the root.
     */
    public static Path getEmptyPath() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return start >= keys.length;
    }

    /**
     * Returns the first key, or null for the empty path.
     */
    public ChildKey getFront() {
        return isEmpty() ? null : keys[start];
    }

    /**
     * Returns this path without its first key; the empty path stays empty.
     */
    public Path popFront() {
        return isEmpty() ? this : new Path(keys, start + 1);
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "/";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < keys.length; i++) {
            builder.append('/').append(keys[i]);
        }
        return builder.toString();
    }
}
