/*
 * Maps names to string resource ids. Fields string0 to string108 are fixed int literals, and the
 * rest are copied from R.string when StringIds is initialized, so only the copies follow R. No
 * field is final, so none is a compile-time constant: they cannot be switch case labels or
 * annotation values, and an assignment anywhere changes what every later reader gets.
 */
package app.chat2;

public final class StringIds {
    public static int string0 = 2131886198;

    public static int string1 = 2131886385;

    public static int string2 = 2131886199;

    /**
     * Positive button label of ConfirmActionDialogFragment. Pressing that button runs the action
     * given to setConfirmAction.
     */
    public static int string3 = 2131886386;

    public static int string4 = 2131886200;

    /**
     * Message text of ConfirmActionDialogFragment's dialog.
     */
    public static int string5 = 2131886387;

    public static int string6 = 2131886201;

    /**
     * Title of ConfirmActionDialogFragment's dialog.
     */
    public static int string7 = 2131886388;

    public static int string8 = 2131886202;

    /**
     * Label of the single positive button in two dialogs. In BaseAuthActivity's disconnect dialog
     * it opens LoginActivity with the disconnect flag, and in ConfirmDialogFragment its null
     * listener only closes the dialog.
     */
    public static int string9 = 2131886389;

    public static int string10 = 2131886203;

    public static int string11 = 2131886397;

    public static int string12 = 2131886204;

    public static int string13 = 2131886401;

    public static int string14 = 2131886205;

    public static int string15 = 2131886403;

    public static int string16 = 2131886206;

    public static int string17 = 2131886404;

    public static int string18 = 2131886207;

    public static int string19 = 2131886405;

    public static int string20 = 2131886208;

    public static int string21 = 2131886406;

    public static int string22 = 2131886209;

    public static int string23 = 2131886407;

    public static int string24 = 2131886210;

    public static int string25 = 2131886409;

    public static int string26 = 2131886211;

    public static int string27 = 2131886411;

    public static int string28 = 2131886212;

    public static int string29 = 2131886414;

    public static int string30 = 2131886213;

    public static int string31 = 2131886423;

    public static int string32 = 2131886214;

    public static int string33 = 2131886424;

    public static int string34 = 2131886215;

    public static int string35 = 2131886435;

    public static int string36 = 2131886216;

    public static int string37 = 2131886436;

    public static int string38 = 2131886217;

    public static int string39 = 2131886437;

    public static int string40 = 2131886233;

    public static int string41 = 2131886438;

    public static int string42 = 2131886235;

    public static int string43 = 2131886439;

    /**
     * Message of BaseAuthActivity's disconnect dialog, which is shown when the session state
     * cannot proceed.
     */
    public static int string44 = 2131886238;

    public static int string45 = 2131886452;

    public static int string46 = 2131886251;

    public static int string47 = 2131886453;

    public static int string48 = 2131886252;

    public static int string49 = 2131886455;

    public static int string50 = 2131886253;

    /**
     * Negative button of ConfirmActionDialogFragment. Its listener is null, so the press dismisses
     * the dialog without running the confirm action.
     */
    public static int string51 = 2131886456;

    public static int string52 = 2131886107;

    public static int string53 = 2131886254;

    public static int string54 = 2131886461;

    public static int string55 = 2131886108;

    public static int string56 = 2131886255;

    public static int string57 = 2131886464;

    public static int string58 = 2131886110;

    public static int string59 = 2131886256;

    public static int string60 = 2131886470;

    public static int string61 = 2131886118;

    /**
     * Title of ConfirmDialogFragment's dialog.
     */
    public static int string62 = 2131886257;

    public static int string63 = 2131886474;

    public static int string64 = 2131886127;

    /**
     * Message of ConfirmDialogFragment's dialog.
     */
    public static int string65 = 2131886258;

    public static int string66 = 2131886476;

    public static int string67 = 2131886128;

    public static int string68 = 2131886259;

    public static int string69 = 2131886133;

    public static int string70 = 2131886260;

    public static int string71 = 2131886134;

    public static int string72 = 2131886261;

    public static int string73 = 2131886135;

    public static int string74 = 2131886262;

    /**
     * Message of BaseAuthActivity's progress dialog, which is shown while the session state is
     * pending.
     */
    public static int string75 = 2131886159;

    public static int string76 = 2131886263;

    /**
     * Title of that progress dialog. It has no buttons and is not cancelable, so it closes only
     * when a non-pending state arrives or the activity pauses.
     */
    public static int string77 = 2131886160;

    public static int string78 = 2131886264;

    public static int string79 = 2131886161;

    public static int string80 = 2131886265;

    public static int string81 = 2131886165;

    public static int string82 = 2131886266;

    public static int string83 = 2131886167;

    /**
     * Title of the disconnect dialog. It is not cancelable, so back or an outside touch does not
     * close it; its button, a state that can proceed, or onPause does.
     */
    public static int string84 = 2131886268;

    public static int string85 = 2131886169;

    public static int string86 = 2131886286;

    public static int string87 = 2131886172;

    public static int string88 = 2131886309;

    public static int string89 = 2131886184;

    public static int string90 = 2131886311;

    public static int string91 = 2131886187;

    public static int string92 = 2131886312;

    public static int string93 = 2131886188;

    public static int string94 = 2131886313;

    public static int string95 = 2131886189;

    public static int string96 = 2131886314;

    public static int string97 = 2131886190;

    public static int string98 = 2131886378;

    public static int string99 = 2131886191;

    public static int string100 = 2131886379;

    public static int string101 = 2131886192;

    public static int string102 = 2131886381;

    public static int string103 = 2131886193;

    public static int string104 = 2131886382;

    public static int string105 = 2131886196;

    public static int string106 = 2131886383;

    public static int string107 = 2131886197;

    public static int string108 = 2131886384;

    /**
     * From here to the end, each value is copied from the R.string entry named on the right,
     * whatever the Java name.
     */
    public static int first_message = com.obdero.allavel.R.string.first_message;

    public static int notification_channel_name = com.obdero.allavel.R.string.notification_channel_name;

    public static int replies_title = com.obdero.allavel.R.string.replies_title;

    public static int reply_from = com.obdero.allavel.R.string.reply_from;

    public static int sender_name = com.obdero.allavel.R.string.sender_name;

    public static int auth_chooser_title = com.obdero.allavel.R.string.auth_chooser_title;

    public static int signing_out = com.obdero.allavel.R.string.signing_out;

    public static int registering_device = com.obdero.allavel.R.string.registering_device;

    public static int deleting_account = com.obdero.allavel.R.string.deleting_account;

    public static int device_check_failed = com.obdero.allavel.R.string.device_check_failed;

    /**
     * invalid_phone_number and invalidPhoneNumber copy the same R.string entry, so both names give
     * the same text.
     */
    public static int invalid_phone_number = com.obdero.allavel.R.string.invalid_phone_number;

    public static int invalidPhoneNumber = com.obdero.allavel.R.string.invalid_phone_number;

    public static int phone_auth_title = com.obdero.allavel.R.string.phone_auth_title;

    public static int phone_auth_helper = com.obdero.allavel.R.string.phone_auth_helper;

    public static int phoneTitle = com.obdero.allavel.R.string.phone_title;

    public static int progressMessage = com.obdero.allavel.R.string.progress_message;

    public static int resendCountdown = com.obdero.allavel.R.string.resend_countdown;

    public static int verifyTitle = com.obdero.allavel.R.string.verify_title;

    /**
     * I0, n0, X0, G0, E0 and the one-letter names below carry no hint of their resource. Match
     * them by the R.string name on the right.
     */
    public static int I0 = com.obdero.allavel.R.string.username_title;

    public static int n0 = com.obdero.allavel.R.string.device_title;

    public static int X0 = com.obdero.allavel.R.string.device_message;

    public static int G0 = com.obdero.allavel.R.string.device_move;

    /**
     * e and E0 copy the cancel and ok strings from R, separate fields from the numbered literals
     * that the dialogs in this package use for their buttons.
     */
    public static int e = com.obdero.allavel.R.string.cancel;

    public static int E0 = com.obdero.allavel.R.string.ok;

    /**
     * Q through N copy the error_* strings in turn. Their position in the class has no effect on
     * their values.
     */
    public static int Q = com.obdero.allavel.R.string.error_user_disabled;

    public static int y = com.obdero.allavel.R.string.error_invalid_phone;

    public static int B = com.obdero.allavel.R.string.error_missing_phone;

    public static int z = com.obdero.allavel.R.string.error_invalid_code;

    public static int L = com.obdero.allavel.R.string.error_code_timeout;

    public static int K = com.obdero.allavel.R.string.error_session_expired;

    public static int F = com.obdero.allavel.R.string.error_quota;

    public static int M = com.obdero.allavel.R.string.error_too_many_attempts;

    public static int G = com.obdero.allavel.R.string.error_retry_phone;

    public static int x = com.obdero.allavel.R.string.error_google;

    public static int w = com.obdero.allavel.R.string.error_facebook;

    public static int H = com.obdero.allavel.R.string.error_device;

    public static int J = com.obdero.allavel.R.string.error_username;

    public static int t = com.obdero.allavel.R.string.error_invalid_credential;

    public static int s = com.obdero.allavel.R.string.error_credential_in_use;

    public static int P = com.obdero.allavel.R.string.error_user_mismatch;

    public static int u = com.obdero.allavel.R.string.error_delete_account;

    public static int r = com.obdero.allavel.R.string.error_clean_up;

    public static int I = com.obdero.allavel.R.string.error_server_disconnected;

    public static int j = com.obdero.allavel.R.string.error_database_down;

    public static int O = com.obdero.allavel.R.string.error_unrecoverable;

    public static int N = com.obdero.allavel.R.string.error_unknown;
    /**
     * Q0 and the settings_* copies after it belong to the settings screen; only their R names link
     * each field to its text.
     */
    public static int Q0 = com.obdero.allavel.R.string.settings_title;

    public static int a = com.obdero.allavel.R.string.settings_account;

    public static int g = com.obdero.allavel.R.string.settings_chats;

    public static int y0 = com.obdero.allavel.R.string.settings_notifications;

    public static int X = com.obdero.allavel.R.string.settings_location;

    public static int V = com.obdero.allavel.R.string.settings_help;

    /**
     * V0 and U0 pair title and message for enabling system emoji, and T0 and S0 do the same for
     * disabling it. Change each pair together.
     */
    public static int V0 = com.obdero.allavel.R.string.emoji_system_enable_title;

    public static int U0 = com.obdero.allavel.R.string.emoji_system_enable_message;

    public static int T0 = com.obdero.allavel.R.string.emoji_system_disable_title;

    public static int S0 = com.obdero.allavel.R.string.emoji_system_disable_message;

    public static int z0 = com.obdero.allavel.R.string.notifications_blocked;

    public static int A0 = com.obdero.allavel.R.string.notifications_reply_muted;

    /**
     * H0 and J0 to L0 copy the profile strings: the member-since text and three provider labels.
     */
    public static int H0 = com.obdero.allavel.R.string.profile_member_since;

    public static int J0 = com.obdero.allavel.R.string.profile_anonymous;

    public static int K0 = com.obdero.allavel.R.string.profile_google;

    public static int L0 = com.obdero.allavel.R.string.profile_phone;

    public static int errorBlockTooSoon = com.obdero.allavel.R.string.error_block_too_soon;

    public static int blockedTitle = com.obdero.allavel.R.string.blocked_title;

    public static int back = com.obdero.allavel.R.string.back;

    public static int today = com.obdero.allavel.R.string.today;

    public static int yesterday = com.obdero.allavel.R.string.yesterday;

    public static int map_marker_title = com.obdero.allavel.R.string.map_marker_title;

    public static int sent_at_format = com.obdero.allavel.R.string.sent_at_format;

    public static int status_delivered = com.obdero.allavel.R.string.status_delivered;

    public static int status_not_delivered = com.obdero.allavel.R.string.status_not_delivered;
}
