/*
 * Operation that replaces the data at its path with a snapshot Node; operationForChild passes it
 * down one level.
 */
package app.operation;

import core.Path;

import snapshot.ChildKey;
import snapshot.Node;

public class Overwrite extends Operation {
    private final Node snapshot;

    public Overwrite(OperationSource source, Path path, Node snapshot) {
        super(OperationType.Overwrite, source, path);
        this.snapshot = snapshot;
    }

    @Override
    public Operation operationForChild(ChildKey childKey) {
        // At the root the child receives snapshot.getImmediateChild(childKey). Otherwise the full
        // snapshot travels down with a new path.
        if (path.isEmpty()) {
            return new Overwrite(source, Path.getEmptyPath(), snapshot.getImmediateChild(childKey));
        } else {
            // The front of the path is dropped without checking it against childKey. Example: path
            // /a/b with any child gives path /b and the unchanged snapshot.
            return new Overwrite(source, path.popFront(), snapshot);
        }
    }

    public Node getSnapshot() {
        return snapshot;
    }

    @Override
    public String toString() {
        return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", getPath(), getSource(),
            snapshot);
    }
}
