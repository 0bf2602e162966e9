/*
 * Keeps the linked insertion order of SafeIterableMap but also indexes every node in a HashMap, so
 * lookups, putIfAbsent and remove avoid the base class's linear scan. The hash index and the
 * linked list must hold the same keys, and putIfAbsent and remove keep them in step.
 */
package collection;

import java.util.HashMap;
import java.util.Map;

public class FastIterableMap<K, V> extends SafeIterableMap<K,V> {

    private final HashMap<K, Node<K, V>> map = new HashMap();

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    @Override
    protected Node<K, V> findNode(K k) {
        return map.get(k);
    }

    @Override
    public V putIfAbsent(K key, V v) {
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }
        map.put(key, appendNode(key, v));
        return null;
    }

    @Override
    public V remove(K key) {
        // super.remove finds the node through this index, so the key is dropped from the index
        // only after the node has been unlinked and the iterators have been told.
        V removed = super.remove(key);
        map.remove(key);
        return removed;
    }

    // Returns the entry that was added right before the given key, if the key is present.
    public Map.Entry<K, V> ceil(K k) {
        if (contains(k))
            return map.get(k).prev;
        return null;
    }
}
