/*
 * A custom preference row that keeps four display values in fields and copies them into the row's
 * views in onBindViewHolder. The constructors chain down to the four-argument one, which reads
 * initial values from styled attributes. If only a name is given, it falls back to an icon
 * rendered from that name. ProfilePreferenceFragment overwrites the fields through the setters
 * after inflation.
 */
package com.obdero.allavel.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.time.LocalDateTime;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.AuthRepository;

import app.chat2.ColorIds;
import app.chat2.StringIds;
import app.chat2.StyleableIds;
import app.chat2.ViewIds;
import app.icons.IconRenderer;

/**
 * Shows a name, icon, provider line and member-since text; values come from XML attributes or
 * setters, and each setter has the row bound again.
 */
public class ProfilePreference extends Preference {

  private String name;
  private Drawable icon;
  private String providerLabel;
  private String memberSince;

  public ProfilePreference(Context context) {
    this(context, null);
  }

  /**
   * An absent icon attribute yields the -1 id, which has no drawable; the lookup then throws
   * NotFoundException and null is returned.
   */
  private Drawable loadIcon(int resourceId) {
    try {
      return ContextCompat.getDrawable(getContext(), resourceId);
    } catch (Resources.NotFoundException nf) {
    }
    return null;
  }

  void setProfileIcon(Drawable icon) {
    this.icon = icon;
    notifyChanged();
  }

  /**
   * The creation time is formatted as a text month-day-year date and inserted into the
   * StringIds.H0 template.
   */
  public void setMemberSince(LocalDateTime creationTime) {
    memberSince = getContext().getString(StringIds.H0,
        AppUtils.DateUtils.formatDateTime(creationTime, AppUtils.DateFormat.MONTH_DAY_YEAR_TEXT));
    notifyChanged();
  }

  void setName(String name) {
    this.name = name;
    notifyChanged();
  }

  /**
   * Only anonymous, google.com and phone set a label; any other provider id keeps the previous
   * label, although the row is still rebound.
   */
  public void setProviderLabel(AuthRepository.UserProfile.ProviderInfo providerInfo) {
    Context c = getContext();
    switch (providerInfo.getProviderId()) {
      case "anonymous":
        providerLabel = c.getString(StringIds.J0);
        break;
      case "google.com":
        providerLabel = c.getString(StringIds.K0, providerInfo.getEmail());
        break;
      case "phone":
        providerLabel = c.getString(StringIds.L0, providerInfo.getPhoneNumber());
        break;
      default:
        break;
    }
    notifyChanged();
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    TextView nameView = (TextView) holder.findViewById(ViewIds.c0);
    ImageView iconView = (ImageView) holder.findViewById(ViewIds.b0);
    TextView providerLabelView = (TextView) holder.findViewById(ViewIds.d0);
    TextView memberSinceView = (TextView) holder.findViewById(ViewIds.a0);

    nameView.setText(name);
    iconView.setImageDrawable(icon);
    providerLabelView.setText(providerLabel);
    memberSinceView.setText(memberSince);
  }

  public ProfilePreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfilePreference(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, defStyleAttr);
  }

  public ProfilePreference(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    // No default style is applied here (0, 0), so the values come only from the XML attributes.
    TypedArray profile = context.getTheme().obtainStyledAttributes(
        attrs, StyleableIds.e, 0, 0);

    try {
      name = profile.getString(StyleableIds.i);

      // -1 is the fallback when the icon attribute is missing, which makes loadIcon return null.
      icon = loadIcon(profile.getResourceId(StyleableIds.f, -1));

      providerLabel = profile.getString(StyleableIds.h);

      memberSince = profile.getString(StyleableIds.g);

      // With no usable icon but a non-empty name, an icon is drawn from the name in ColorIds.c.
      if (icon == null && !TextUtils.isEmpty(name)) {
        icon = IconRenderer.renderIcon(name, getContext().getColor(ColorIds.c));
      }

    } finally {
      // Recycling in finally releases the TypedArray even when reading an attribute throws.
      profile.recycle();
    }
  }

}
