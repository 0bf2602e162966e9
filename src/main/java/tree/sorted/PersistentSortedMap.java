/*
 * Holds a sorted map as an immutable red-black tree of TreeNode values. Lookups walk down from
 * root using the comparator. put and remove ask the nodes for a new tree, paint its root black and
 * wrap it in a new map. The nested TreeBuilder builds a map from keys it sorts itself, without any
 * rebalancing: it splits the key count into power-of-two runs, hangs one perfect black subtree off
 * each spine node, and links the spine nodes as left children from the largest keys down.
 */
package tree.sorted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Immutable sorted map on a red-black tree. put and remove return a new map and never reassign
 * this map's root. root is never null: an empty map holds the EmptyNode.
 */
public class PersistentSortedMap<K, V> extends AbstractSortedMap<K, V> {

    private TreeNode<K, V> root;
    private Comparator<K> comparator;

    public static <A, B, C> PersistentSortedMap<A, C> buildFromList(List<A> keys, Map<B, C> values, Functions.KeyFunction<A, B> keyFunction, Comparator<A> comparator) {
        return TreeBuilder.build(keys, values, keyFunction, comparator);
    }

    public static <A, B> PersistentSortedMap<A, B> fromMap(Map<A, B> map, Comparator<A> comparator) {
        // Copies the key set into a new list, since the builder sorts its list in place; keys map
        // to themselves for the value lookup.
        return TreeBuilder.build(new ArrayList<>(map.keySet()), map, Functions.identity(), comparator);
    }


    /**
     * Plain binary search that returns null when the key is absent, which containsKey and get rely
     * on.
     */
    private TreeNode<K, V> findNode(K key) {
        TreeNode<K, V> currentNode = root;

        while (!currentNode.isEmpty()) {
            int comp = comparator.compare(key, currentNode.getKey());
            if (comp < 0) {
                currentNode = currentNode.getLeft();
            } else if (comp == 0) {
                return currentNode;
            } else {
                currentNode = currentNode.getRight();
            }
        }

        return null;
    }

    @Override
    public Iterator<Map.Entry<K, V>> reverseIterator() {
        return new TreeIterator<>(root, null, comparator, true);
    }

    @Override
    public boolean containsKey(K key) {
        return findNode(key) != null;
    }

    @Override
    public V get(K key) {
        TreeNode<K, V> node = findNode(key);

        if (node == null) {
            return null;
        }

        return node.getValue();
    }

    @Override
    public Comparator<K> comparator() {
        return comparator;
    }

    @Override
    public boolean isEmpty() {
        return root.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new TreeIterator<>(root, null, comparator, false);
    }

    @Override
    public K firstKey() {
        return root.getMin().getKey();
    }

    @Override
    public K lastKey() {
        return root.getMax().getKey();
    }

    /**
     * Returns the largest key smaller than a present key, or null when the key is the smallest; an
     * absent key throws. Example: in a tree with root 20, left 10 and right 30, key 30 has no left
     * child, so the result is 20, the node where the search turned right.
     */
    @Override
    public K lowerKey(K key) {
        // rightParent holds the last node where the search turned right, which is the closest
        // ancestor with a smaller key.
        TreeNode<K, V> rightParent = null;
        TreeNode<K, V> currentNode = this.root;

        while (!currentNode.isEmpty()) {
            int comp = comparator.compare(key, currentNode.getKey());

            if (comp == 0) {
                // When a left subtree exists, its rightmost node is the answer.
                if(!currentNode.getLeft().isEmpty()) {
                    TreeNode<K, V> maxLeft = currentNode.getLeft();

                    while(!maxLeft.getRight().isEmpty()) {
                        maxLeft = maxLeft.getRight();
                    }

                    return maxLeft.getKey();
                } else {
                    if(rightParent != null) {
                        return rightParent.getKey();
                    } else {
                       return null;
                    }
                }
            } else if(comp < 0)  {
                currentNode = currentNode.getLeft();
            } else {
                rightParent = currentNode;
                currentNode = currentNode.getRight();
            }
        }

        throw new IllegalArgumentException("Couldn't find predecessor key of non-present key: " + key);
    }

    @Override
    public void accept(TreeNode.NodeVisitor<K, V> visitor) {
        root.traverse(visitor);
    }

    @Override
    public AbstractSortedMap<K, V> put(K key, V value) {
        // The copy paints the new root black, as the red-black rules require; this map keeps its
        // old root.
        TreeNode<K, V> newRoot = root.insert(key, value, comparator).copy(null, null, TreeNode.Color.BLACK, null, null);
        return new PersistentSortedMap<>(newRoot, comparator);
    }

    @Override
    public int size() {
        return root.size();
    }

    @Override
    public AbstractSortedMap<K, V> remove(K key) {
        // An absent key returns this map unchanged, without building a new one.
        if (!containsKey(key)) {
            return this;
        }

        TreeNode<K, V> newRoot = root.remove(key, comparator).copy(null, null, TreeNode.Color.BLACK, null, null);
        return new PersistentSortedMap<>(newRoot, comparator);
    }

    private PersistentSortedMap(TreeNode<K, V> root, Comparator<K> comparator) {
        this.root = root;
        this.comparator = comparator;
    }

    /**
     * Builds one tree from a key list: head is the root, and tail is the last spine node, whose
     * left child the next node becomes.
     */
    private static class TreeBuilder<A, B, C> {
        private AbstractNode<A, C> head;
        private AbstractNode<A, C> tail;

        private final List<A> keys;
        private final Map<B, C> values;
        private final Functions.KeyFunction<A, B> keyFunction;

        private TreeBuilder(List<A> keys, Map<B, C> values, Functions.KeyFunction<A, B> keyFunction) {
            this.keys = keys;
            this.values = values;
            this.keyFunction = keyFunction;
        }

        /**
         * Builds a perfectly balanced sub tree.
         */
        private TreeNode<A, C> buildSubtree(int offset, int size) {
            // Sizes passed here are always 2^k - 1, so both halves get the same size. Example:
            // offset 4 and size 3 give root keys[5], left keys[4] and right keys[6].
            if (size == 0) {
                return EmptyNode.getInstance();
            } else if (size == 1) {
                A key = keys.get(offset);
                return new BlackNode<>(key, valueOf(key), null, null);
            } else {
                int half = size / 2;
                int rootOfs = offset + half;
                TreeNode<A, C> left = buildSubtree(offset, half);
                TreeNode<A, C> right = buildSubtree(rootOfs + 1, half);
                A key = keys.get(rootOfs);
                return new BlackNode<>(key, valueOf(key), left, right);
            }
        }


        public static <A, B, C> PersistentSortedMap<A, C> build(List<A> keys, Map<B, C> values, Functions.KeyFunction<A, B> keyFunction, Comparator<A> comparator) {
            TreeBuilder<A, B, C> treeBuilder = new TreeBuilder<>(keys, values, keyFunction);


            // Sorts the caller's list in place, since the spine and the subtrees assume ascending
            // order.
            Collections.sort(keys, comparator);

            Iterator<Run> runs = new RunIterable(keys.size()).iterator();

            // remaining counts the keys not yet placed at the low end. Each spine node takes
            // keys[remaining], and its right subtree takes the keys just above it.
            int remaining = keys.size();

            while (runs.hasNext()) {
                Run run = runs.next();
                remaining -= run.size;
                // A complete run adds one black spine node covering size keys; an incomplete run
                // adds a black node and then a red node, size keys each. Example: 5 keys give runs
                // (2, incomplete) and (1, complete), producing black keys[3] with right child
                // keys[4], red keys[1] with right child keys[2], and black keys[0], each the left
                // child of the one before, so every path has two black nodes.
                if (run.isComplete) {
                    treeBuilder.appendNode(TreeNode.Color.BLACK, run.size, remaining);
                } else {
                    treeBuilder.appendNode(TreeNode.Color.BLACK, run.size, remaining);
                    remaining -= run.size;
                    treeBuilder.appendNode(TreeNode.Color.RED, run.size, remaining);
                }
            }

            // Zero keys give no runs and an empty map.
            TreeNode<A, C> head = treeBuilder.head == null ? EmptyNode.getInstance() : treeBuilder.head;

            return new PersistentSortedMap<>(head, comparator);
        }

        private void appendNode(TreeNode.Color color, int size, int remaining) {
            // The subtree holds the size - 1 keys that follow keys[remaining].
            TreeNode<A, C> subtree = buildSubtree(remaining + 1, size - 1);

            A key = keys.get(remaining);
            AbstractNode<A, C> newNode;

            if (color == TreeNode.Color.RED) {
                newNode = new RedNode<>(key, valueOf(key), null, subtree);
            } else {
                newNode = new BlackNode<>(key, valueOf(key), null, subtree);
            }

            if (head == null) {
                head = newNode;
                tail = newNode;
            } else {
                tail.setLeft(newNode);
                tail = newNode;
            }
        }

        private C valueOf(A key) {
            // A key whose mapped value is absent gets a null value.
            return values.get(keyFunction.apply(key));
        }

        /**
         * Walks the bits of count + 1 from the highest one down, yielding one
         * power-of-two sized run per bit.
         */
        static class RunIterable implements Iterable<Run> {
            private final int bitCount;
            private long mask;

            /**
             * Uses count + 1 so the run sizes add up to count: each bit below the top one gives
             * 2^b keys, doubled when that bit is set.
             */
            public RunIterable(int count) {
                int countPlusOne = count + 1;
                // bitCount is the position of the top bit, and mask keeps only the bits below it.
                // Example: count 5 gives 6 = 110, so bitCount is 2 and mask is 10.
                bitCount = (int) Math.floor(Math.log(countPlusOne) / Math.log(2));
                mask = ((long) Math.pow(2, bitCount) - 1) & countPlusOne;
            }

            @Override
            public Iterator<Run> iterator() {
                return new Iterator<Run>() {

                    // Starts one below the top bit, since the top bit yields no run.
                    private int bit = bitCount - 1;

                    @Override
                    public Run next() {
                        // A clear bit marks a complete run.
                        long maskedBit = mask & (1 << bit);

                        Run run = new Run();
                        run.isComplete = maskedBit == 0;
                        run.size = (int) Math.pow(2, bit);
                        --bit;
                        return run;
                    }

                    @Override
                    public boolean hasNext() {
                        return bit >= 0;
                    }

                    @Override
                    public void remove() {
                    }
                };
            }
        }

        /**
         * size is a power of two, and isComplete tells whether one spine node or two take it.
         */
        static class Run {
            public int size;
            public boolean isComplete;
        }
    }
}
