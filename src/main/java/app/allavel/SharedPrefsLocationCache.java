/*
 * Backs LocationCache with a private preferences file, loading all three values into fields once
 * at construction and serving reads from memory afterwards. Each setter writes through to the file
 * with apply, so the file is updated asynchronously while the field changes at once.
 */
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
    // A location is rebuilt only when both the latitude and longitude keys exist; a missing time
    // key reads as 0. Only latitude, longitude and time survive a reload, so accuracy, altitude
    // and the original provider are lost.
    if (prefs.contains(LAST_LOCATION_LAT) && prefs.contains(LAST_LOCATION_LONG)) {
      lastLocation = new Location("cache_provider");
      // SharedPreferences has no double type, so each coordinate is stored as the raw 64-bit
      // pattern of the double and restored bit for bit.
      lastLocation.setLatitude(Double.longBitsToDouble(prefs.getLong(LAST_LOCATION_LAT, 0L)));
      lastLocation.setLongitude(Double.longBitsToDouble(prefs.getLong(LAST_LOCATION_LONG, 0L)));
      lastLocation.setTime(prefs.getLong(LAST_LOCATION_TIME, 0L));
    }
    lastAddress = prefs.getString(SP_LAST_ADDRESS, null);
    banMessage = prefs.getString(BAN_MESSAGE, null);
  }

  private static final String SP_LAST_ADDRESS = "lastAddress";
  private static final String LAST_LOCATION_LAT = "lastLocationLat";
  private static final String LAST_LOCATION_LONG = "lastLocationLong";
  private static final String LAST_LOCATION_TIME = "lastLocationTime";
  private static final String BAN_MESSAGE = "userBan";

  private final SharedPreferences prefs;
  private Location lastLocation;
  private String lastAddress;
  private String banMessage;

  @Override
  public Location getLastLocation() {
    return lastLocation;
  }

  @Override
  public String getLastAddress() {
    return lastAddress;
  }

  @Override
  public String getBanMessage() {
    return banMessage;
  }

  @Override
  public void clearCache() {
    // Clears the whole cache file, then drops the in-memory copies.
    prefs.edit().clear().apply();
    lastLocation = null;
    lastAddress = null;
    banMessage = null;
  }

  @Override
  public void setLastLocation(Location location) {
    // A null location is ignored and leaves both the stored and the in-memory value in place,
    // unlike the other setters, where null removes the value.
    if (location == null) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(LAST_LOCATION_LAT, Double.doubleToRawLongBits(location.getLatitude()));
    editor.putLong(LAST_LOCATION_LONG, Double.doubleToRawLongBits(location.getLongitude()));
    editor.putLong(LAST_LOCATION_TIME, location.getTime());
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
  public void setBanMessage(String banMessage) {
    // Skips writing when the value is unchanged; null removes the stored message.
    if (Objects.equals(this.banMessage, banMessage)) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(BAN_MESSAGE, banMessage);
    editor.apply();
    this.banMessage = banMessage;
  }
}
