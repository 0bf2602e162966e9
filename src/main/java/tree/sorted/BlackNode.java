package tree.sorted;

/**
 * A black value node: every path from the root passes the same number of them.
 */
public class BlackNode<K, V> extends AbstractNode<K, V> {
    public BlackNode(K key, V value, TreeNode<K, V> left, TreeNode<K, V> right) {
        super(key, value, left, right);
    }
}
