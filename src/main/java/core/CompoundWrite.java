package core;

import snapshot.Node;
import utilities.ImmutableTree;

/**
 * A set of writes, each a snapshot at a path. A write shadows any write below it.
 */
public class CompoundWrite {
    private final ImmutableTree<Node> writeTree;

    public CompoundWrite(ImmutableTree<Node> writeTree) {
        this.writeTree = writeTree;
    }

    /**
     * Returns the writes below path, rooted at path. A write at or above path becomes the root
     * write, cut down to the part at path.
     */
    public CompoundWrite childCompoundWrite(Path path) {
        if (path.isEmpty()) {
            return this;
        }
        Node root = writeTree.getValue();
        ImmutableTree<Node> child = root != null ? new ImmutableTree<>(root.getImmediateChild(path.getFront()))
            : writeTree.subtree(new Path(path.getFront()));
        return new CompoundWrite(child).childCompoundWrite(path.popFront());
    }

    public boolean isEmpty() {
        return writeTree.getValue() == null && writeTree.getChildren().isEmpty();
    }

    /**
     * Returns the write at the root, or null when there is none.
     */
    public Node rootWrite() {
        return writeTree.getValue();
    }

    @Override
    public String toString() {
        return "CompoundWrite" + writeTree;
    }
}
