/*
 * Two static int ids: anim0 is a fixed literal, and font_certs is copied from R.array.
 */
package app.chat2;

public final class AnimIds {
    public static int anim0 = 2130903040;
    public static int font_certs = com.obdero.allavel.R.array.font_certs;
}
