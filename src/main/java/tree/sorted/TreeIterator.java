package tree.sorted;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks a tree in key order, or in reverse order, from startKey on (from the first key when
 * startKey is null). The stack holds the nodes still to be returned on the way to the current one.
 */
public class TreeIterator<K, V> implements Iterator<Map.Entry<K, V>> {
    private final ArrayDeque<TreeNode<K, V>> stack = new ArrayDeque<>();
    private final boolean reverse;

    public TreeIterator(TreeNode<K, V> root, K startKey, Comparator<K> comparator, boolean reverse) {
        this.reverse = reverse;
        TreeNode<K, V> node = root;
        while (!node.isEmpty()) {
            // comp < 0: the node comes before startKey in this direction and is skipped.
            int comp = startKey == null ? 1 : reverse ? comparator.compare(startKey, node.getKey())
                : comparator.compare(node.getKey(), startKey);
            if (comp < 0) {
                node = reverse ? node.getLeft() : node.getRight();
            } else {
                stack.push(node);
                if (comp == 0) {
                    break;
                }
                node = reverse ? node.getRight() : node.getLeft();
            }
        }
    }

    @Override
    public boolean hasNext() {
        return !stack.isEmpty();
    }

    @Override
    public Map.Entry<K, V> next() {
        TreeNode<K, V> node = stack.pop();
        for (TreeNode<K, V> n = reverse ? node.getLeft() : node.getRight(); !n.isEmpty();
            n = reverse ? n.getRight() : n.getLeft()) {
            stack.push(n);
        }
        return new AbstractMap.SimpleImmutableEntry<>(node.getKey(), node.getValue());
    }
}
