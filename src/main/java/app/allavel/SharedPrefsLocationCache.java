package app.allavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.Objects;

/**
 * Keeps the last location, the last address and the ban message in memory and in the preferences.
 */
public final class SharedPrefsLocationCache implements LocationCache {

  public SharedPrefsLocationCache(Context context) {
    prefs = context.getSharedPreferences("com.obdero.allavel.cache", Context.MODE_PRIVATE);
    loadFromPrefs();
  }

  private void loadFromPrefs() {
    // A location is restored only when both coordinates are stored. A missing time becomes 0.
    if (prefs.contains(LAST_LAT_LONG_LOCATION) && prefs.contains(LAST_LAT_LONG_LONG)) {
      lastLocation = new Location("cache_provider");
      // Coordinates are kept as raw double bits because SharedPreferences has no double type. This
      // round-trips exactly.
      lastLocation.setLatitude(Double.longBitsToDouble(prefs.getLong(LAST_LAT_LONG_LOCATION, 0L)));
      lastLocation.setLongitude(Double.longBitsToDouble(prefs.getLong(LAST_LAT_LONG_LONG, 0L)));
      lastLocation.setTime(prefs.getLong(LAST_LAT_LONG_TIME, 0L));
    }
    lastAddress = prefs.getString(SP_LAST_ADDRESS, null);
    bannedUser = prefs.getString(BANNED_USER, null);
  }

  private static final String SP_LAST_ADDRESS = "lastAddress";
  private static final String LAST_LAT_LONG_LOCATION = "lastLocationLat";
  private static final String LAST_LAT_LONG_LONG = "lastLocationLong";
  private static final String LAST_LAT_LONG_TIME = "lastLocationTime";
  private static final String BANNED_USER = "userBan";

  private final SharedPreferences prefs;
  private Location lastLocation;
  private String lastAddress;
  private String bannedUser;

  @Override
  public Location getLastLocation() {
    return lastLocation;
  }

  @Override
  public String getLastAddress() {
    return lastAddress;
  }

  @Override
  public String getBannedUser() {
    return bannedUser;
  }

  @Override
  public void clearCache() {
    prefs.edit().clear().apply();
    lastLocation = null;
    lastAddress = null;
    bannedUser = null;
  }

  @Override
  public void setLastLocation(Location location) {
    // Null input is ignored, so stored values are never erased this way.
    if (location == null) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(LAST_LAT_LONG_LOCATION, Double.doubleToRawLongBits(location.getLatitude()));
    editor.putLong(LAST_LAT_LONG_LONG, Double.doubleToRawLongBits(location.getLongitude()));
    editor.putLong(LAST_LAT_LONG_TIME, location.getTime());
    editor.apply();
    lastLocation = location;
  }

  @Override
  public void setLastAddress(String address) {
    // Null removes the stored address.
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(SP_LAST_ADDRESS, address);
    editor.apply();
    lastAddress = address;
  }

  @Override
  public void setBannedUser(String bannedUid) {
    // Skips writing when the value is unchanged; null removes the stored message.
    if (Objects.equals(bannedUser, bannedUid)) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(BANNED_USER, bannedUid);
    editor.apply();
    bannedUser = bannedUid;
  }
}
