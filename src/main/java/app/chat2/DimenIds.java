/*
 * dimen0 and dimen1 are fixed literals, and the three corner-radius ids are copied from R.dimen
 * when DimenIds is initialized.
 */
package app.chat2;

public final class DimenIds {
    public static int dimen0 = 2131165794;

    public static int dimen1 = 2131165810;

    public static int cornerRadius = com.obdero.allavel.R.dimen.cornerRadius;

    public static int inputCornerRadius = com.obdero.allavel.R.dimen.inputCornerRadius;

    public static int inputTopCornerRadius = com.obdero.allavel.R.dimen.inputTopCornerRadius;
}
