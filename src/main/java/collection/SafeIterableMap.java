/*
 * An insertion-ordered map built on a doubly linked list of immutable Nodes, whose iterators
 * survive removals made during iteration. Each iterator it hands out is registered as a
 * NodeRemovalListener. remove() notifies every registered iterator before it unlinks a node, so
 * each one can move its position off the removed node. Lookups scan the list unless a subclass
 * overrides findNode.
 */
package collection;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    Node<K, V> head;

    private Node<K, V> tail;

    /**
     * Weak keys let iterators that callers drop be garbage-collected without being unregistered.
     * The Boolean values are never read.
     */
    private final WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();

    private int size = 0;

    /**
     * Walks from tail to head, bounded by the head that existed when the iterator was created.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        if (size() != map.size()) {
            return false;
        }
        // Entries are compared pairwise in insertion order, so two maps holding the same pairs in
        // a different order are not equal.
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<Map.Entry<K,V>> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K,V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    public Map.Entry<K, V> eldest() {
        return head;
    }

    @Override
    public int hashCode() {
        // Each entry hash is key hash XOR value hash, and their sum does not depend on order, so
        // maps that are equal under equals() get the same hash.
        int h = 0;
        for (Map.Entry<K, V> entry : this) {
            h += entry.hashCode();
        }
        return h;
    }

    /**
     * Linear scan from head, comparing with the stored key's equals. A null result means the key
     * is absent.
     */
    protected Node<K, V> findNode(K k) {
        Node<K, V> currentNode = head;
        while (currentNode != null && !currentNode.key.equals(k)) {
            currentNode = currentNode.next;
        }
        return currentNode;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator is bounded by the tail as it is now. Entries appended later are not
        // visited, because advance() stops on reaching end.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public SafeIterableMap<K,V>.RemovalAwareIterator removableIterator() {
        RemovalAwareIterator iterator = new RemovalAwareIterator();
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Map.Entry<K,V> newest() {
        return tail;
    }

    /**
     * Returns the new node so that a subclass can index it. On an empty map the node becomes both
     * head and tail; otherwise it is linked after the current tail.
     */
    Node<K, V> appendNode(K k, V v) {
        Node<K, V> entry = new Node<>(k, v);
        size++;
        if (tail == null) {
            head = entry;
            tail = entry;
            return entry;
        }
        tail.next = entry;
        entry.prev = tail;
        tail = entry;
        return tail;
    }

    /**
     * An existing value is returned and left unchanged. Null means the pair was just added.
     */
    public V putIfAbsent(K k, V v) {
        Node<K, V> entry = findNode(k);
        if (entry != null) {
            return entry.value;
        }
        appendNode(k, v);
        return null;
    }

    public V remove(K k) {
        Node<K, V> toRemove = findNode(k);
        if (toRemove == null) {
            return null;
        }
        size--;
        // The iterators are notified while the removed node still has its prev and next links,
        // because their handlers read those links to find a new position.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }
        // Unlinking: a node with no prev was the head, and a node with no next was the tail.
        // Removing the only node sets both to null.
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        // The links are cleared only after every listener has used them.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static abstract class NodeRemovalListener<K,V> {

        abstract void onNodeRemoved(Node<K,V> node);
    }

    /**
     * next is the node that next() will return; end is the last node to visit. prevNode and
     * nextNode fix the direction, so one class serves both orders.
     */
    private abstract static class BaseNodeIterator<K,V> extends NodeRemovalListener<K,V>
            implements Iterator<Map.Entry<K,V>> {

        Node<K, V> next;

        Node<K, V> end;

        BaseNodeIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            end = expectedEnd;
            next = start;
        }

        private Node<K, V> advance() {
            // Iteration ends once next reaches end, or when end has been cleared because the whole
            // remaining range was removed.
            if (next == end || end == null) {
                return null;
            }
            return nextNode(next);
        }

        @Override
        public void onNodeRemoved(Node<K,V> node) {
            // Example, ascending over a,b,c with next=b and end=c. Removing c moves end back to b.
            // Removing b after that matches both fields, so both become null and hasNext() is
            // false. If b is removed first instead, next advances through b's still-intact link to
            // c.
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            if (end == node) {
                end = prevNode(end);
            }
            if (next == node) {
                next = advance();
            }
        }

        @Override
        public Map.Entry<K,V> next() {
            Map.Entry<K,V> entry = next;
            next = advance();
            return entry;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        abstract Node<K, V> prevNode(Node<K, V> node);

        abstract Node<K, V> nextNode(Node<K, V> node);
    }

    static class AscendingIterator<K,V> extends BaseNodeIterator<K,V> {

        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> prevNode(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> nextNode(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Swaps the link directions, so "next" follows prev and the shrinking end follows next.
     */
    private static class DescendingIterator<K,V> extends BaseNodeIterator<K,V> {


        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K,V> prevNode(Node<K,V> node) {
            return node.next;
        }

        @Override
        Node<K,V> nextNode(Node<K,V> node) {
            return node.prev;
        }
    }

    /**
     * Unlike the bounded iterators, it follows the live links from head, so entries appended
     * during iteration are visited too.
     */
    public class RemovalAwareIterator extends NodeRemovalListener<K,V> implements
            Iterator<Map.Entry<K,V>> {

        private Node<K,V> cursor;
        private boolean beforeStart = true;

        RemovalAwareIterator() {
        }

        @Override
        void onNodeRemoved(Node<K,V> node) {
            // Stepping back to the previous node makes the following next() return the removed
            // node's successor. If the head was removed, the iterator returns to the before-start
            // state and next() yields the new head.
            if (node == cursor) {
                cursor = cursor.prev;
                beforeStart = cursor == null;
            }
        }

        @Override
        public Map.Entry<K,V> next() {
            if (beforeStart) {
                beforeStart = false;
                cursor = head;
            } else {
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            // After the first next(), there is more only if the current node still has a
            // successor.
            return cursor != null && cursor.next != null;
        }
    }

    /**
     * Key and value are final, and setValue throws, so entries cannot be changed through the
     * iterators. Only the links change.
     */
    static class Node<K,V> implements Map.Entry<K,V> {

        final K key;

        final V value;

        Node<K, V> next;

        Node<K, V> prev;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            // Equality uses the key and the value only and ignores the list links.
            return key.equals(node.key)
                    && value.equals(node.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
