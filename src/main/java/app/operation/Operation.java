/*
 * Abstract base for a database operation with a type, a source and a path. operationForChild gives
 * what the operation means for one child one level down, and a subclass returns null when that
 * child is untouched.
 */
package app.operation;

import core.Path;

import snapshot.ChildKey;

public abstract class Operation {
    protected final OperationType type;
    protected final OperationSource source;
    protected final Path path;

    protected Operation(OperationType type, OperationSource source, Path path) {
        this.type = type;
        this.source = source;
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public OperationSource getSource() {
        return source;
    }

    public OperationType getType() {
        return type;
    }

    public abstract Operation operationForChild(ChildKey childKey);

    public enum OperationType {
        Overwrite, Merge, AckUserWrite, ListenComplete
    }
}
