package primary;

/**
 * Replacement of the deprecated compat.LegacyAliasOne.
 */
public class PrimaryReplacement {
}
