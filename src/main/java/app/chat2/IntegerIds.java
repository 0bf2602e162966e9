/*
 * integer0 and integer1 are two fixed literal ints, not read from R.
 */
package app.chat2;

public final class IntegerIds {
    public static int integer0 = 2131623936;

    public static int integer1 = 2131623937;
}
