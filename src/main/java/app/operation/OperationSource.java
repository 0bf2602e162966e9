/*
 * Operations carry this value to tell user writes from server data. USER and SERVER cover the
 * untagged cases, and serverTagged builds tagged server sources that hold query params.
 */
package app.operation;

import utilities.Utilities;

import query.QueryParams;

/**
 * Tells whether an operation came from the user or from the server, with optional
 * query params for tagged server operations.
 */
public class OperationSource {

    public static final OperationSource USER = new OperationSource(SourceType.User, null, false);

    public static final OperationSource SERVER = new OperationSource(SourceType.Server, null, false);

    private final SourceType sourceType;

    private final QueryParams queryParams;
    private final boolean tagged;

    public OperationSource(SourceType sourceType, QueryParams queryParams,
        boolean tagged) {
        this.sourceType = sourceType;
        this.queryParams = queryParams;
        this.tagged = tagged;
        // Tagged sources must come from the server; a user source created with tagged true fails
        // this assertion.
        Utilities.hardAssert(!tagged || isFromServer());
    }

    public static OperationSource serverTagged(QueryParams queryParams) {
        return new OperationSource(SourceType.Server, queryParams, true);
    }

    public QueryParams getQueryParams() {
        return queryParams;
    }

    public boolean isFromServer() {
        return sourceType == SourceType.Server;
    }

    public boolean isFromUser() {
        return sourceType == SourceType.User;
    }

    public boolean isTagged() {
        return tagged;
    }

    @Override
    public String toString() {
        return "OperationSource{" + "source=" + sourceType + ", queryParams=" + queryParams
            + ", tagged=" + tagged + '}';
    }

    /**
     * Private, so code outside this class reads the source only through isFromServer and
     * isFromUser.
     */
    private enum SourceType {
        User, Server
    }
}
