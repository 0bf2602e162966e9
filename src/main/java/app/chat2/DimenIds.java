package app.chat2;

/**
 * Public, non-final static ints: any code can reassign them, and readers see the value current at
 * the time of use.
 */
public final class DimenIds {
    public static int dimen0 = 2131165794;

    public static int dimen1 = 2131165810;
}
