/*
 * style0 to style5 are fixed literals. a to f are copied from R.xml and hold the ids of six
 * preference screens, not styles: account, chats, header, help, location and notifications.
 */
package app.chat2;

public final class StyleIds {
    public static int style0 = 2132082689;

    public static int style1 = 2132082690;

    public static int style2 = 2132082691;

    public static int style3 = 2132082692;

    public static int style4 = 2132082693;

    public static int style5 = 2132082694;

    public static int a = com.obdero.allavel.R.xml.preferences_account;

    public static int b = com.obdero.allavel.R.xml.preferences_chats;

    public static int c = com.obdero.allavel.R.xml.preferences_header;

    public static int d = com.obdero.allavel.R.xml.preferences_help;

    public static int e = com.obdero.allavel.R.xml.preferences_location;

    public static int f = com.obdero.allavel.R.xml.preferences_notifications;
}
