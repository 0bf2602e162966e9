package utilities;

public class Utilities {

    /**
     * Throws AssertionError when condition is false.
     */
    public static void f(boolean condition) {
        g(condition, "");
    }

    public static void g(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
