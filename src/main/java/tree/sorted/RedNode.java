package tree.sorted;

/**
 * A red value node: it always hangs to the left of a black parent.
 */
public class RedNode<K, V> extends AbstractNode<K, V> {
    public RedNode(K key, V value, TreeNode<K, V> left, TreeNode<K, V> right) {
        super(key, value, left, right);
    }
}
