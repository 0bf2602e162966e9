package app.allavel;

import android.location.Location;

/**
 * Persisted last location, last address and ban message.
 */
public interface LocationCache {
  void setBanMessage(String banMessage);

  Location getLastLocation();

  String getBanMessage();

  void setLastAddress(String address);

  String getLastAddress();

  void setLastLocation(Location location);

  void clearCache();
}
