/*
 * Deprecated subclass of SecondaryReplacement with no members of its own.
 */
package compat;

import secondary.SecondaryReplacement;

@Deprecated
public class LegacyAliasTwo extends SecondaryReplacement {
}
