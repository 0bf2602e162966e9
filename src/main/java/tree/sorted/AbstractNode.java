/*
 * Implements the value node of a left-leaning red-black tree whose colour is its class, RedNode or
 * BlackNode, made through node(). insert and remove descend recursively and rebuild each node on
 * their path with with() or node(). On the way back up, fixUp restores the tree's shape, while
 * subtrees off the path stay shared with the old tree. remove and removeMin push a red link ahead
 * of the search through moveRedLeft and moveRedRight.
 */
package tree.sorted;

import java.util.Comparator;

/**
 * A node holding a key and its value in a left-leaning red-black tree: a red node only ever hangs
 * to the left, and no red node has a red child. Changes copy the nodes on the path they touch.
 */
public abstract class AbstractNode<K, V> implements TreeNode<K, V> {
    private final K key;
    private final V value;
    private TreeNode<K, V> left;
    private final TreeNode<K, V> right;
    /**
     * The value -1 marks the size as not yet computed; size() fills it in and setLeft resets it.
     */
    private int size = -1;

    /**
     * A null child stands for the empty node.
     */
    AbstractNode(K key, V value, TreeNode<K, V> left, TreeNode<K, V> right) {
        this.key = key;
        this.value = value;
        // Turning a null child into the shared empty node lets the recursion call methods on any
        // child without checking for null.
        this.left = left == null ? EmptyNode.<K, V>getInstance() : left;
        this.right = right == null ? EmptyNode.<K, V>getInstance() : right;
    }

    /**
     * Only for the bulk build in PersistentSortedMap, before the node is shared.
     */
    void setLeft(TreeNode<K, V> left) {
        this.left = left;
        size = -1;
    }

    /**
     * A node's colour is its class, so recolouring always builds a new node.
     */
    private static boolean isRed(TreeNode<?, ?> node) {
        return node instanceof RedNode;
    }

    private static Color opposite(TreeNode<?, ?> node) {
        return isRed(node) ? Color.BLACK : Color.RED;
    }

    private static <K, V> AbstractNode<K, V> node(Color color, K key, V value, TreeNode<K, V> left, TreeNode<K, V> right) {
        return color == Color.RED ? new RedNode<>(key, value, left, right) : new BlackNode<>(key, value, left, right);
    }

    private AbstractNode<K, V> with(TreeNode<K, V> left, TreeNode<K, V> right) {
        return node(isRed(this) ? Color.RED : Color.BLACK, key, value, left, right);
    }

    @Override
    public TreeNode<K, V> copy(K key, V value, Color color, TreeNode<K, V> left, TreeNode<K, V> right) {
        return node(color, key == null ? this.key : key, value == null ? this.value : value,
            left == null ? this.left : left, right == null ? this.right : right);
    }

    @Override
    public TreeNode<K, V> insert(K key, V value, Comparator<K> comparator) {
        int comp = comparator.compare(key, this.key);
        // An equal key only replaces the value, keeping this node's colour and children, so the
        // shape stays valid without fixUp.
        if (comp == 0) {
            return node(isRed(this) ? Color.RED : Color.BLACK, key, value, left, right);
        }
        AbstractNode<K, V> n = comp < 0 ? with(left.insert(key, value, comparator), right)
            : with(left, right.insert(key, value, comparator));
        // fixUp runs at each level on the way back up, so a red right link or two reds in a row
        // left by the insert below are repaired before the parent sees them.
        return n.fixUp();
    }

    /**
     * The key must be present. On the way down a red link is pushed ahead of the search, so the
     * node finally taken out is never a lone black one.
     */
    @Override
    public TreeNode<K, V> remove(K key, Comparator<K> comparator) {
        AbstractNode<K, V> n = this;
        if (comparator.compare(key, n.key) < 0) {
            // When neither the left child nor its left child is red, the left side has no red link
            // to lend, so moveRedLeft borrows one from this node or its right sibling.
            if (!isRed(n.left) && !isRed(n.left.getLeft())) {
                n = n.moveRedLeft();
            }
            n = n.with(n.left.remove(key, comparator), n.right);
        } else {
            // Turning a red left link to the right gives the right side, where the search goes
            // next, a red link.
            if (isRed(n.left)) {
                n = n.rotateRight();
            }
            // A match with nothing to its right sits at the bottom here, so returning the empty
            // node drops it.
            if (comparator.compare(key, n.key) == 0 && n.right.isEmpty()) {
                return EmptyNode.getInstance();
            }
            if (!isRed(n.right) && !isRed(n.right.getLeft())) {
                n = n.moveRedRight();
            }
            // A match higher up takes the key and value of the smallest node to its right, and
            // removeMin then takes that node out, so the key order holds.
            if (comparator.compare(key, n.key) == 0) {
                TreeNode<K, V> min = n.right.getMin();
                n = node(isRed(n) ? Color.RED : Color.BLACK, min.getKey(), min.getValue(), n.left,
                    ((AbstractNode<K, V>) n.right).removeMin());
            } else {
                n = n.with(n.left, n.right.remove(key, comparator));
            }
        }
        return n.fixUp();
    }

    private TreeNode<K, V> removeMin() {
        if (left.isEmpty()) {
            return EmptyNode.getInstance();
        }
        AbstractNode<K, V> n = !isRed(left) && !isRed(left.getLeft()) ? moveRedLeft() : this;
        return n.with(((AbstractNode<K, V>) n.left).removeMin(), n.right).fixUp();
    }

    private AbstractNode<K, V> moveRedLeft() {
        AbstractNode<K, V> n = flip();
        if (isRed(n.right.getLeft())) {
            // When the right child's left child is red, the rotations hand that red link to the
            // left side, and the second flip restores the colours the first one pushed down.
            n = n.with(n.left, ((AbstractNode<K, V>) n.right).rotateRight()).rotateLeft().flip();
        }
        return n;
    }

    private AbstractNode<K, V> moveRedRight() {
        AbstractNode<K, V> n = flip();
        if (isRed(n.left.getLeft())) {
            n = n.rotateRight().flip();
        }
        return n;
    }

    private AbstractNode<K, V> fixUp() {
        AbstractNode<K, V> n = this;
        // The order of the checks matters: the left rotation can leave two reds in a row on the
        // left, and the right rotation can leave both children red for the flip.
        if (isRed(n.right) && !isRed(n.left)) {
            n = n.rotateLeft();
        }
        if (isRed(n.left) && isRed(n.left.getLeft())) {
            n = n.rotateRight();
        }
        if (isRed(n.left) && isRed(n.right)) {
            n = n.flip();
        }
        return n;
    }

    private AbstractNode<K, V> rotateLeft() {
        AbstractNode<K, V> r = (AbstractNode<K, V>) right;
        return node(isRed(this) ? Color.RED : Color.BLACK, r.key, r.value,
            node(Color.RED, key, value, left, r.left), r.right);
    }

    private AbstractNode<K, V> rotateRight() {
        AbstractNode<K, V> l = (AbstractNode<K, V>) left;
        return node(isRed(this) ? Color.RED : Color.BLACK, l.key, l.value, l.left,
            node(Color.RED, key, value, l.right, right));
    }

    private AbstractNode<K, V> flip() {
        // Flipping inverts the colour of this node and of both children; copy on the empty node
        // returns itself, so empty children are left as they are.
        return node(opposite(this), key, value, left.copy(null, null, opposite(left), null, null),
            right.copy(null, null, opposite(right), null, null));
    }

    @Override
    public boolean isEmpty() {
        return false;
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
    public TreeNode<K, V> getLeft() {
        return left;
    }

    @Override
    public TreeNode<K, V> getRight() {
        return right;
    }

    @Override
    public TreeNode<K, V> getMin() {
        return left.isEmpty() ? this : left.getMin();
    }

    @Override
    public TreeNode<K, V> getMax() {
        return right.isEmpty() ? this : right.getMax();
    }

    @Override
    public int size() {
        if (size < 0) {
            // Summed once and cached: setLeft is the only way a child changes, and it clears the
            // cache.
            size = left.size() + 1 + right.size();
        }
        return size;
    }

    @Override
    public void traverse(NodeVisitor<K, V> visitor) {
        left.traverse(visitor);
        visitor.visitEntry(key, value);
        right.traverse(visitor);
    }
}
