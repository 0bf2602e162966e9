package tree.sorted;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * An immutable map kept in key order. put and remove return a new map and leave this one as it
 * was.
 */
public abstract class AbstractSortedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public abstract boolean containsKey(K key);

    public abstract V get(K key);

    public abstract AbstractSortedMap<K, V> remove(K key);

    public abstract AbstractSortedMap<K, V> put(K key, V value);

    public abstract K firstKey();

    public abstract K lastKey();

    public abstract int size();

    public abstract boolean isEmpty();

    /**
     * Calls the visitor once for each entry, in key order.
     */
    public abstract void accept(TreeNode.NodeVisitor<K, V> visitor);

    public abstract K lowerKey(K key);

    public abstract Iterator<Map.Entry<K, V>> reverseIterator();

    public abstract Comparator<K> comparator();
}
