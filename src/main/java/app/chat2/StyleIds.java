package app.chat2;

/**
 * Public, non-final static ints, read at each use.
 */
public final class StyleIds {
    public static int style0 = 2132082689;

    public static int style1 = 2132082690;

    public static int style2 = 2132082691;

    public static int style3 = 2132082692;

    public static int style4 = 2132082693;

    public static int style5 = 2132082694;
}
