/*
 * Layout ids kept as non-final static ints, so they are not compile-time constants and cannot
 * serve as switch case labels. The 24 fields layout0 to layout23 are fixed literals. The rest are
 * copied from R.layout when LayoutIds is initialized and take whatever values R holds.
 */
package app.chat2;

public final class LayoutIds {
    public static int layout0 = 2131492892;

    public static int layout1 = 2131492893;

    public static int layout2 = 2131492894;

    public static int layout3 = 2131492895;

    public static int layout4 = 2131492896;

    public static int layout5 = 2131492897;

    public static int layout6 = 2131492917;

    public static int layout7 = 2131492923;

    public static int layout8 = 2131492924;

    public static int layout9 = 2131492925;

    public static int layout10 = 2131492926;

    public static int layout11 = 2131492927;

    public static int layout12 = 2131492928;

    public static int layout13 = 2131492931;

    public static int layout14 = 2131492932;

    public static int layout15 = 2131492933;

    public static int layout16 = 2131492934;

    public static int layout17 = 2131492935;

    public static int layout18 = 2131492936;

    public static int layout19 = 2131492942;

    public static int layout20 = 2131493024;

    public static int layout21 = 2131493025;

    public static int layout22 = 2131493026;

    public static int layout23 = 2131493028;

    public static int fragment_auth_chooser = com.obdero.allavel.R.layout.fragment_auth_chooser;

    public static int fragment_phone_auth = com.obdero.allavel.R.layout.fragment_phone_auth;

    /**
     * phoneNumberFragment and verificationFragment do not match their resource names,
     * fragment_phone_number and fragment_verification. Trace them by the R name on the right.
     */
    public static int phoneNumberFragment = com.obdero.allavel.R.layout.fragment_phone_number;

    public static int verificationFragment = com.obdero.allavel.R.layout.fragment_verification;

    /**
     * m, t and u copy the username fragment, auth status dialog and close info fragment layouts.
     * Their letters follow no order of the resources.
     */
    public static int m = com.obdero.allavel.R.layout.fragment_username;

    public static int t = com.obdero.allavel.R.layout.dialog_auth_status;

    public static int u = com.obdero.allavel.R.layout.fragment_close_info;

    public static int activityBanUser = com.obdero.allavel.R.layout.activity_ban_user;
    public static int e = com.obdero.allavel.R.layout.activity_settings;

    public static int activityBlockUser = com.obdero.allavel.R.layout.activity_block_user;

    public static int dateSeparator = com.obdero.allavel.R.layout.date_separator;

    public static int incomingTextMessage = com.obdero.allavel.R.layout.incoming_text_message;

    public static int outgoingTextMessage = com.obdero.allavel.R.layout.outgoing_text_message;

    /**
     * incomingImageMessage and outgoingImageMessage both copy R.layout.image_message, so a change
     * to that one layout changes both.
     */
    public static int incomingImageMessage = com.obdero.allavel.R.layout.image_message;

    public static int outgoingImageMessage = com.obdero.allavel.R.layout.image_message;

    public static int messageInputView = com.obdero.allavel.R.layout.message_input_view;

    public static int activity_map = com.obdero.allavel.R.layout.activity_map;

    public static int activity_message_details = com.obdero.allavel.R.layout.activity_message_details;
}
