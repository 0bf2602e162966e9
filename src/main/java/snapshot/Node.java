package snapshot;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * An immutable snapshot of the data at one location: a leaf holding a value, or named children.
 */
public class Node {
    /**
     * The node of a location that holds no data.
     */
    public static final Node EMPTY = new Node(Collections.<ChildKey, Node>emptyMap());

    private final Object value;
    private final Map<ChildKey, Node> children;

    public Node(Object value) {
        this.value = value;
        this.children = Collections.emptyMap();
    }

    public Node(Map<ChildKey, Node> children) {
        this.value = null;
        this.children = new TreeMap<>(children);
    }

    /**
     * Returns the immediate child under key, or EMPTY when there is none.
     */
    public Node getImmediateChild(ChildKey key) {
        Node child = children.get(key);
        return child == null ? EMPTY : child;
    }

    @Override
    public String toString() {
        return value != null ? String.valueOf(value) : children.toString();
    }
}
