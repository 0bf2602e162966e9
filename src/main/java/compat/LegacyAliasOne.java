/*
 * Deprecated subclass of PrimaryReplacement with no members of its own.
 */
package compat;

import primary.PrimaryReplacement;

@Deprecated
public class LegacyAliasOne extends PrimaryReplacement {
}
