/*
 * Marks a listen as complete at a path. The constructor's hard assertion allows only non-user
 * sources.
 */
package app.operation;

import core.Path;

import utilities.Utilities;

import snapshot.ChildKey;

public class ListenComplete extends Operation {
    public ListenComplete(OperationSource source, Path path) {
        super(OperationType.ListenComplete, source, path);
        Utilities.hardAssert(!source.isFromUser(), "Can't have a listen complete from a user source");
    }

    /**
     * With a non-empty path, the front is dropped without checking that it matches childKey. With
     * an empty path, every child gets an empty-path completion.
     */
    @Override
    public Operation operationForChild(ChildKey childKey) {
        if (path.isEmpty()) {
            return new ListenComplete(source, Path.getEmptyPath());
        } else {
            return new ListenComplete(source, path.popFront());
        }
    }

    @Override
    public String toString() {
        return String.format("ListenComplete { path=%s, source=%s }", getPath(), getSource());
    }
}
