package snapshot;

/**
 * The name of one child of a location. Keys are equal when their names are, and sort by name.
 */
public class ChildKey implements Comparable<ChildKey> {
    private final String key;

    public ChildKey(String key) {
        this.key = key;
    }

    @Override
    public int compareTo(ChildKey other) {
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChildKey && key.equals(((ChildKey) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
