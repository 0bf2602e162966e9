package app.allavel;

import android.location.Location;

/**
 * Persisted last location, last address and banned user id.
 */
public interface LocationCache {
  void setBannedUser(String bannedUid);

  Location getLastLocation();

  String getBannedUser();

  void setLastAddress(String address);

  String getLastAddress();

  void setLastLocation(Location location);

  void clearCache();
}
