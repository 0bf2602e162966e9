/*
 * Operation from the user source that acknowledges a write or reverts it; affectedTree marks the
 * affected paths, and revert tells which case applies. operationForChild moves it one level down
 * and keeps revert.
 */
package app.operation;

import core.Path;

import utilities.ImmutableTree;
import utilities.Utilities;

import snapshot.ChildKey;

public class AckUserWrite extends Operation {

    private final ImmutableTree<Boolean> affectedTree;
    private final boolean revert;

    public AckUserWrite(Path path, ImmutableTree<Boolean> affectedTree, boolean revert) {
        super(OperationType.AckUserWrite, OperationSource.USER, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    /**
     * Example: path /a/b asked for child a gives an acknowledgement at /b with the same tree,
     * while asking for b fails the hard assertion.
     */
    @Override
    public Operation operationForChild(ChildKey childKey) {
        if (!path.isEmpty()) {
            Utilities.hardAssert(path.getFront().equals(childKey), "operationForChild called for unrelated child.");
            return new AckUserWrite(path.popFront(), affectedTree, revert);
        } else if (affectedTree.getValue() != null) {
            Utilities.hardAssert(affectedTree.getChildren().isEmpty(),
                "affectedTree should not have overlapping affected paths.");
            // The root carries a value; return the same operation.
            return this;
        } else {
            // Otherwise the child gets an operation at Path.getEmptyPath() with a tree built from
            // affectedTree for that child.
            ImmutableTree<Boolean> childTree = affectedTree.subtree(new Path(childKey));
            return new AckUserWrite(Path.getEmptyPath(), childTree, revert);
        }
    }

    public ImmutableTree<Boolean> getAffectedTree() {
        return affectedTree;
    }

    public boolean isRevert() {
        return revert;
    }

    @Override
    public String toString() {
        return String.format("AckUserWrite { path=%s, revert=%s, affectedTree=%s }", getPath(),
            revert, affectedTree);
    }
}
