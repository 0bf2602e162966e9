package tree.sorted;

import java.util.Comparator;

/**
 * A node of the red-black tree behind PersistentSortedMap. Nodes never change once shared:
 * insert, remove and copy return new nodes.
 */
public interface TreeNode<K, V> {

    enum Color {
        RED, BLACK
    }

    /**
     * Receives the entries of a traversal in key order.
     */
    interface NodeVisitor<K, V> {
        void visitEntry(K key, V value);
    }

    /**
     * A null argument keeps this node's own key, value or child.
     */
    TreeNode<K, V> copy(K key, V value, Color color, TreeNode<K, V> left, TreeNode<K, V> right);

    TreeNode<K, V> insert(K key, V value, Comparator<K> comparator);

    TreeNode<K, V> remove(K key, Comparator<K> comparator);

    boolean isEmpty();

    K getKey();

    V getValue();

    TreeNode<K, V> getLeft();

    TreeNode<K, V> getRight();

    TreeNode<K, V> getMin();

    TreeNode<K, V> getMax();

    int size();

    void traverse(NodeVisitor<K, V> visitor);
}
