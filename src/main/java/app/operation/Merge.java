package app.operation;

import core.CompoundWrite;
import core.Path;

import snapshot.ChildKey;

public class Merge extends Operation {

    private final CompoundWrite children;

    public Merge(OperationSource source, Path path, CompoundWrite children) {
        super(OperationType.Merge, source, path);
        this.children = children;
    }

    /**
     * Returns null for children this merge does not touch, so callers must handle null.
     */
    @Override
    public Operation operationForChild(ChildKey childKey) {
        if (path.isEmpty()) {
            CompoundWrite childTree = children.childCompoundWrite(new Path(childKey));
            if (childTree.isEmpty()) {
                // This child is unaffected
                return null;
            } else if (childTree.rootWrite() != null) {
                // We have a snapshot for the child in question.  This becomes an
                // overwrite of the child.
                return new Overwrite(source, Path.getEmptyPath(), childTree.rootWrite());
            } else {
                // This is a merge at a deeper level
                return new Merge(source, Path.getEmptyPath(), childTree);
            }
        } else if (path.getFront().equals(childKey)) {
            // Not at the root yet: the children are kept unchanged and only the path is replaced.
            return new Merge(source, path.popFront(), children);
        } else {
            // A non-empty path whose getFront() differs from childKey leaves this child unaffected.
            return null;
        }
    }

    public CompoundWrite getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.format("Merge { path=%s, source=%s, children=%s }", getPath(), getSource(),
            children);
    }
}
