/*
 * Throws an AssertionError whose message is "hardAssert failed: " plus the given text when the
 * condition is false. The one-argument form passes an empty message.
 */
package utilities;

public class Utilities {

    /**
     * Throws AssertionError when condition is false.
     */
    public static void hardAssert(boolean condition) {
        hardAssert(condition, "");
    }

    public static void hardAssert(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
