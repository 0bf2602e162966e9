/*
 * bool0 and bool1 are literal ints, and reply_count is copied from R.plurals.
 */
package app.chat2;

public final class BoolIds {
    public static int bool0 = 2131755008;

    public static int bool1 = 2131755011;

    public static int reply_count = com.obdero.allavel.R.plurals.reply_count;
}
