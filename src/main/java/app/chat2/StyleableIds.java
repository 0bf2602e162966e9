/*
 * Attribute arrays and their index fields. Each int field whose name starts with an array's name
 * gives a position in that array; for example, RapidFloatingActionLayout_rfal_frame_duration is 3,
 * the last of that array's four entries.
 */
package app.chat2;

public final class StyleableIds {
    public static int[] MAActionView = new int[] { 2130969576, 2130969825 };

    public static int MAActionView_buttonImage = 0;

    public static int MAActionView_labelString = 1;

    /**
     * Has one entry and no index field beside it.
     */
    public static int[] Message_animation_view = new int[] { 2130968975 };

    public static int[] RapidFloatingActionLayout = new int[] { 2130968657, 2130968949, 2130969577, 2130969922 };

    public static int RapidFloatingActionLayout_rfal_frame_alpha = 0;

    public static int RapidFloatingActionLayout_rfal_frame_color = 1;

    public static int RapidFloatingActionLayout_rfal_frame_dismiss_by_outside = 2;

    public static int RapidFloatingActionLayout_rfal_frame_duration = 3;

    public static int[] chromatic_aberration_view_background = new int[] { 2130969642 };

    public static int chromatic_aberration_view_background_layers_drawable = 0;

    /**
     * e copies R.styleable.ProfilePreference, and f to i copy that array's index fields, so they
     * are positions in e and mean nothing with another array.
     */
    public static int[] e = com.obdero.allavel.R.styleable.ProfilePreference;

    public static int f = com.obdero.allavel.R.styleable.ProfilePreference_profileIcon;

    public static int g = com.obdero.allavel.R.styleable.ProfilePreference_memberSince;

    public static int h = com.obdero.allavel.R.styleable.ProfilePreference_providerLabel;

    public static int i = com.obdero.allavel.R.styleable.ProfilePreference_profileName;
}
