package core.util;

/**
 * A marker interface.
 */
interface Marker {
}
