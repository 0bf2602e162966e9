/*
 * View ids kept as non-final static ints. view0 to view73 are fixed literals, and the named fields
 * are copied from R.id when ViewIds is initialized. Being non-final, they are not compile-time
 * constants, so they cannot be case labels in a switch over a view's id, and an if/else chain is
 * needed instead.
 */
package app.chat2;

public final class ViewIds {
    public static int view0 = 2131296512;

    public static int view1 = 2131296533;

    public static int view2 = 2131296534;

    public static int view3 = 2131296536;

    public static int view4 = 2131296540;

    public static int view5 = 2131296542;

    public static int view6 = 2131296562;

    public static int view7 = 2131296564;

    public static int view8 = 2131296565;

    public static int view9 = 2131296566;

    public static int view10 = 2131296567;

    public static int view11 = 2131296570;

    public static int view12 = 2131296571;

    public static int view13 = 2131296599;

    public static int view14 = 2131296600;

    public static int view15 = 2131296601;

    public static int view16 = 2131296603;

    public static int view17 = 2131296604;

    public static int view18 = 2131296605;

    public static int view19 = 2131296607;

    public static int view20 = 2131296651;

    public static int view21 = 2131296693;

    public static int view22 = 2131296694;

    public static int view23 = 2131296695;

    public static int view24 = 2131296697;

    public static int view25 = 2131296705;

    public static int view26 = 2131296315;

    public static int view27 = 2131296706;

    public static int view28 = 2131296318;

    public static int view29 = 2131296707;

    public static int view30 = 2131296319;

    public static int view31 = 2131296708;

    public static int view32 = 2131296322;

    public static int view33 = 2131296709;

    public static int view34 = 2131296328;

    public static int view35 = 2131296711;

    public static int view36 = 2131296329;

    public static int view37 = 2131296714;

    public static int view38 = 2131296355;

    public static int view39 = 2131296715;

    public static int view40 = 2131296362;

    public static int view41 = 2131296716;

    public static int view42 = 2131296363;

    public static int view43 = 2131296717;

    public static int view44 = 2131296364;

    public static int view45 = 2131296718;

    public static int view46 = 2131296365;

    public static int view47 = 2131296724;

    public static int view48 = 2131296377;

    public static int view49 = 2131296761;

    public static int view50 = 2131296392;

    public static int view51 = 2131296762;

    public static int view52 = 2131296401;

    public static int view53 = 2131296763;

    public static int view54 = 2131296408;

    public static int view55 = 2131296765;

    public static int view56 = 2131296420;

    public static int view57 = 2131296812;

    public static int view58 = 2131296421;

    public static int view59 = 2131296813;

    public static int view60 = 2131296423;

    public static int view61 = 2131296830;

    public static int view62 = 2131296436;

    public static int view63 = 2131296845;

    public static int view64 = 2131296437;

    public static int view65 = 2131296867;

    public static int view66 = 2131296438;

    public static int view67 = 2131296869;

    public static int view68 = 2131296453;

    public static int view69 = 2131296870;

    public static int view70 = 2131296469;

    public static int view71 = 2131296477;

    public static int view72 = 2131296479;

    public static int view73 = 2131296484;

    public static int container_login = com.obdero.allavel.R.id.container_login;

    public static int progress_bar = com.obdero.allavel.R.id.progress_bar;

    public static int phone_button = com.obdero.allavel.R.id.phone_button;

    public static int google_button = com.obdero.allavel.R.id.google_button;

    /**
     * country_spinner and countrySpinner, phone_layout and phoneLayout, and phone_input and
     * phoneInput copy different R.id entries, not one shared id. findViewById with one name finds
     * only a view declared with that name.
     */
    public static int country_spinner = com.obdero.allavel.R.id.country_spinner;

    public static int phone_layout = com.obdero.allavel.R.id.phone_layout;

    public static int phone_input = com.obdero.allavel.R.id.phone_input;

    public static int submit_button = com.obdero.allavel.R.id.submit_button;

    public static int helper_text = com.obdero.allavel.R.id.helper_text;

    public static int phone_footer = com.obdero.allavel.R.id.phone_footer;

    public static int countrySpinner = com.obdero.allavel.R.id.countrySpinner;

    public static int phoneLayout = com.obdero.allavel.R.id.phoneLayout;

    public static int phoneInput = com.obdero.allavel.R.id.phoneInput;

    public static int sendCodeButton = com.obdero.allavel.R.id.sendCodeButton;

    public static int phoneLabel = com.obdero.allavel.R.id.phoneLabel;

    public static int timerText = com.obdero.allavel.R.id.timerText;

    public static int resendButton = com.obdero.allavel.R.id.resendButton;

    public static int codeInput = com.obdero.allavel.R.id.codeInput;

    /**
     * u0, v0 and t0 copy the username input, layout and button ids. Their letters follow no order
     * of the resources.
     */
    public static int u0 = com.obdero.allavel.R.id.username_input;

    public static int v0 = com.obdero.allavel.R.id.username_layout;

    public static int t0 = com.obdero.allavel.R.id.username_button;

    public static int G = com.obdero.allavel.R.id.status_progress;

    public static int N = com.obdero.allavel.R.id.status_message;

    public static int z = com.obdero.allavel.R.id.status_icon;

    public static int Q = com.obdero.allavel.R.id.close_info_text;

    public static int n = com.obdero.allavel.R.id.close_button;

    public static int message = com.obdero.allavel.R.id.message;

    public static int rules = com.obdero.allavel.R.id.rules;

    public static int exit = com.obdero.allavel.R.id.exit;
    public static int o0 = com.obdero.allavel.R.id.settings_container;

    /**
     * a0 to d0 copy the four profile view ids, whose R names line up with the ProfilePreference
     * attributes indexed in StyleableIds: member since, icon, name and provider.
     */
    public static int a0 = com.obdero.allavel.R.id.profile_member_since;

    public static int b0 = com.obdero.allavel.R.id.profile_icon;

    public static int c0 = com.obdero.allavel.R.id.profile_name;

    public static int d0 = com.obdero.allavel.R.id.profile_provider;

    /**
     * Short names such as title, error and text each copy the R.id entry of the same name, even
     * though they read as common words.
     */
    public static int title = com.obdero.allavel.R.id.title;

    public static int progress = com.obdero.allavel.R.id.progress;

    public static int error = com.obdero.allavel.R.id.error;

    public static int details = com.obdero.allavel.R.id.details;

    public static int time = com.obdero.allavel.R.id.time;

    public static int submit = com.obdero.allavel.R.id.submit;

    public static int text = com.obdero.allavel.R.id.text;

    /**
     * bubble, text, time and quote are separate R.id entries from message_bubble, message_text,
     * message_time and quote_view below. A row layout needs the ids its code looks up, or
     * findViewById returns null.
     */
    public static int bubble = com.obdero.allavel.R.id.bubble;

    public static int image = com.obdero.allavel.R.id.image;

    public static int overlay = com.obdero.allavel.R.id.overlay;

    public static int quote = com.obdero.allavel.R.id.quote;

    public static int senderName = com.obdero.allavel.R.id.senderName;

    public static int send = com.obdero.allavel.R.id.send;

    public static int emojiToggle = com.obdero.allavel.R.id.emojiToggle;

    public static int inputContainer = com.obdero.allavel.R.id.inputContainer;

    public static int map = com.obdero.allavel.R.id.map;

    /**
     * The message_* ids form their own family beside the shorter names above, and each copies the
     * R.id entry of the same name.
     */
    public static int message_item = com.obdero.allavel.R.id.message_item;

    public static int quote_view = com.obdero.allavel.R.id.quote_view;

    public static int message_time = com.obdero.allavel.R.id.message_time;

    public static int message_text = com.obdero.allavel.R.id.message_text;

    public static int message_bubble = com.obdero.allavel.R.id.message_bubble;

    public static int message_date = com.obdero.allavel.R.id.message_date;

    public static int message_status = com.obdero.allavel.R.id.message_status;
}
