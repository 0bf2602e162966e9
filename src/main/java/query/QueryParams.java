package query;

/**
 * The parameters of a query that a tagged server operation belongs to. Operations only carry it.
 */
public class QueryParams {
}
