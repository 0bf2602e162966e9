/*
 * Color ids kept as non-final static ints: six fixed literals, then entries copied from R.color
 * when ColorIds is initialized.
 */
package app.chat2;

public final class ColorIds {
    public static int color0 = 2131100442;

    public static int color1 = 2131100444;

    public static int color2 = 2131100449;

    public static int color3 = 2131100463;

    public static int color4 = 2131100481;

    public static int color5 = 2131100484;

    public static int notification_color = com.obdero.allavel.R.color.notification_color;

    /**
     * c and defaultSender both copy R.color.defaultSender, so they hold the same id unless one is
     * reassigned.
     */
    public static int c = com.obdero.allavel.R.color.defaultSender;

    public static int d = com.obdero.allavel.R.color.errorColor;

    public static int defaultSender = com.obdero.allavel.R.color.defaultSender;

    public static int inputBackground = com.obdero.allavel.R.color.inputBackground;
}
