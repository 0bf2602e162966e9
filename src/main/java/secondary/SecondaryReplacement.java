package secondary;

/**
 * Replacement of the deprecated compat.LegacyAliasTwo.
 */
public class SecondaryReplacement {
}
