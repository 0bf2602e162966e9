package app.allavel;

import java.util.Objects;

/**
 * Location setting and tag, plus flags saying which of them the last update changed.
 */
public class LocationState {
  private boolean locationOn;
  private boolean locationChanged;
  private boolean tagChanged;
  private String tag;

  public LocationState(boolean locationOn, String tag) {
    this.locationOn = locationOn;
    this.tag = tag;
    this.tagChanged = false;
    this.locationChanged = false;
  }

  public String getTag() {
    return tag;
  }
  /** Checks if this location is on or not. */
  public boolean isLocationOn() {
    return locationOn;
  }

  /** Whether the location mode changed in the last update. */
  public boolean isLocationChanged() {
    return locationChanged;
  }

  public boolean hasTag() {
    return tag != null;
  }

  public boolean isTagChanged() {
    return tagChanged;
  }

  /**
   * Disabled only when location is off and no tag is set.
   */
  public boolean isDisabled() {
    return !locationOn && (tag == null);
  }

  /** Updates the state and records which values changed. */
  void update(boolean locationOn, String newTag) {
    this.locationChanged = this.locationOn != locationOn;
    this.tagChanged = !Objects.equals(tag, newTag);
    this.locationOn = locationOn;
    this.tag = newTag;
  }
}
