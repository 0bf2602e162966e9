package utilities;

import core.Path;

import java.util.HashMap;
import java.util.Map;

import snapshot.ChildKey;
import tree.sorted.AbstractSortedMap;
import tree.sorted.NaturalOrderComparator;
import tree.sorted.PersistentSortedMap;

/**
 * An immutable tree keyed by path, with an optional value at each node. set returns a new tree.
 */
public class ImmutableTree<T> {
    private final T value;
    private final AbstractSortedMap<ChildKey, ImmutableTree<T>> children;

    /**
     * A tree with value at its root and no children; a null value gives the empty tree.
     */
    public ImmutableTree(T value) {
        this(value, PersistentSortedMap.fromMap(new HashMap<ChildKey, ImmutableTree<T>>(),
            NaturalOrderComparator.of(ChildKey.class)));
    }

    private ImmutableTree(T value, AbstractSortedMap<ChildKey, ImmutableTree<T>> children) {
        this.value = value;
        this.children = children;
    }

    public T getValue() {
        return value;
    }

    /**
     * The subtrees under each child key.
     */
    public AbstractSortedMap<ChildKey, ImmutableTree<T>> getChildren() {
        return children;
    }

    /**
     * Returns the tree below path, or an empty tree when nothing is there.
     */
    public ImmutableTree<T> subtree(Path path) {
        if (path.isEmpty()) {
            return this;
        }
        ImmutableTree<T> child = children.get(path.getFront());
        return child == null ? new ImmutableTree<T>(null) : child.subtree(path.popFront());
    }

    /**
     * Returns a copy of this tree with value at path.
     */
    public ImmutableTree<T> set(Path path, T value) {
        if (path.isEmpty()) {
            return new ImmutableTree<>(value, children);
        }
        ImmutableTree<T> child = subtree(new Path(path.getFront())).set(path.popFront(), value);
        return new ImmutableTree<>(this.value, children.put(path.getFront(), child));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{value=").append(value);
        for (Map.Entry<ChildKey, ImmutableTree<T>> entry : children) {
            builder.append(", ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.append('}').toString();
    }
}
