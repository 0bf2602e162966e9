/*
 * Stands for every missing child with one shared, stateless instance, used for any key and value
 * type. Its getters return null or the instance itself, its size is zero and a traversal visits
 * nothing, so the recursion in AbstractNode ends here.
 */
package tree.sorted;

import java.util.Comparator;

/**
 * The shared leaf below every value node. An insert into it makes a new red node.
 */
public class EmptyNode<K, V> implements TreeNode<K, V> {
    /**
     * A raw type, so that getInstance can hand out this single instance for any K and V through an
     * unchecked cast.
     */
    private static final EmptyNode INSTANCE = new EmptyNode();

    @SuppressWarnings("unchecked")
    public static <K, V> TreeNode<K, V> getInstance() {
        return INSTANCE;
    }

    private EmptyNode() {
    }

    @Override
    public TreeNode<K, V> copy(K key, V value, Color color, TreeNode<K, V> left, TreeNode<K, V> right) {
        return this;
    }

    @Override
    public TreeNode<K, V> insert(K key, V value, Comparator<K> comparator) {
        // A new entry is always red, so the caller's fixUp can fold it into the tree without
        // changing the black height.
        return new RedNode<>(key, value, null, null);
    }

    @Override
    public TreeNode<K, V> remove(K key, Comparator<K> comparator) {
        // Reaching the leaf means the key was not found, so nothing is removed.
        return this;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public K getKey() {
        return null;
    }

    @Override
    public V getValue() {
        return null;
    }

    @Override
    public TreeNode<K, V> getLeft() {
        return this;
    }

    @Override
    public TreeNode<K, V> getRight() {
        return this;
    }

    @Override
    public TreeNode<K, V> getMin() {
        return this;
    }

    @Override
    public TreeNode<K, V> getMax() {
        return this;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void traverse(NodeVisitor<K, V> visitor) {
    }
}
