/*
 * Drawable ids kept as non-final static ints. The numbered ones are fixed literals, and the named
 * ones are copied from R.drawable when DrawableIds is initialized.
 */
package app.chat2;

public final class DrawableIds {
    public static int drawable0 = 2131230880;

    public static int drawable1 = 2131230891;

    public static int drawable2 = 2131230911;

    public static int drawable3 = 2131230914;

    /**
     * Icon of ConfirmActionDialogFragment's dialog.
     */
    public static int drawable4 = 2131230991;

    public static int drawable5 = 2131231009;

    public static int drawable6 = 2131231010;

    /**
     * Icon of BaseAuthActivity's progress and disconnect dialogs, and of ConfirmDialogFragment.
     */
    public static int drawable7 = 2131231014;

    public static int notification_icon = com.obdero.allavel.R.drawable.notification_icon;

    public static int h = com.obdero.allavel.R.drawable.ic_dialog_info;

    public static int statusDelivered = com.obdero.allavel.R.drawable.status_delivered;

    public static int statusSent = com.obdero.allavel.R.drawable.status_sent;

    public static int statusPending = com.obdero.allavel.R.drawable.status_pending;

    /**
     * ic_status_delivered copies the same entry as statusDelivered, and ic_status_not_delivered
     * the same as statusSent, so each pair resolves to one drawable.
     */
    public static int ic_status_delivered = com.obdero.allavel.R.drawable.status_delivered;

    public static int ic_status_not_delivered = com.obdero.allavel.R.drawable.status_sent;

    public static int emojiIcon = com.obdero.allavel.R.drawable.ic_emoji;

    public static int keyboardIcon = com.obdero.allavel.R.drawable.ic_keyboard;
}
