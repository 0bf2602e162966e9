/*
 * Routes app logging to Logcat or Crashlytics depending on which build modes enabledModes holds.
 * Messages, exceptions and failed OperationResults go to Logcat when DEBUG is in the set and to
 * Crashlytics when PRODUCTION is. Crash-context keys and the user id are set on Crashlytics only
 * when DEBUG is absent, while logWithLevel writes to Logcat only when PRODUCTION is absent.
 */
package app.allavel;

import android.util.Log;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.EnumSet;

import chat.model.OperationResult;
import chat.model.ErrorCode;

public class AppLogger {
  private static enum BuildMode {
    DEBUG, PRODUCTION
  }

  public static enum LogLevel {
    DEBUG, WARNING, ERROR, VERBOSE
  }

  /**
   * Holds only PRODUCTION, so as written the Logcat branches and logWithLevel stay silent and
   * Crashlytics receives everything. The set is public and mutable, so changing it at runtime
   * switches routing for every later call.
   */
  public static final EnumSet<BuildMode> enabledModes = EnumSet.of(BuildMode.PRODUCTION);

  public static void logMessage(String message) {
    if (enabledModes.contains(BuildMode.DEBUG)) {
      Log.d(TAG, message);
    }
    if (enabledModes.contains(BuildMode.PRODUCTION)) {
      FirebaseCrashlytics.getInstance().log(message);
    }
  }

  public static void logWithLevel(LogLevel level, String message, String tag) {
    if (enabledModes.contains(BuildMode.PRODUCTION)) return;
    switch (level) {
      case DEBUG:
        Log.d(tag, message);
        break;
      case WARNING:
        Log.w(tag, message);
        break;
      case ERROR:
        Log.e(tag, message);
        break;
      case VERBOSE:
        Log.v(tag, message);
        break;
    }
  }

  public static void reportFailure(OperationResult result) {
    ErrorCode errorCode = result.getCode();
    Throwable error = result.getError();
    // A result without a Throwable is ignored entirely, in both modes.
    if (error == null) return;
    if (enabledModes.contains(BuildMode.PRODUCTION)) {
      // Only the listed codes are sent to Crashlytics as non-fatal exceptions; an error with any
      // other code is dropped in production and reaches only Logcat when DEBUG is enabled.
      switch (errorCode) {
        case UNRECOVERABLE:
        case ERROR_DEVICE_UNCHANGED:
        case ERROR_UNKNOWN:
        case ERROR_USER_DISABLED:
        case ERROR_USER_NOT_FOUND:
        case ERROR_TOO_MANY_ATTEMPTS:
        case ERROR_QUOTA_EXCEEDED:
        case ERROR_GOOGLE_PROVIDER:
        case CLEAN_UP_ACCOUNT:
        case DELETE_ACCOUNT:
        case DATABASE_SERVER_DOWN:
        case GOOGLE_SERVICES:
          FirebaseCrashlytics.getInstance().recordException(error);
          break;
      }
    }
    if (enabledModes.contains(BuildMode.DEBUG)) {
      Log.e(TAG, error.getMessage());
    }
  }

  public static void reportException(Exception e) {
    if (enabledModes.contains(BuildMode.DEBUG)) {
      Log.e(TAG, e.getMessage());
    }
    if (enabledModes.contains(BuildMode.PRODUCTION)) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  private static final String TAG = "Wall";

  public static void setCrashContext(boolean hasLocation, String tag) {
    // Sets both keys in one call, and a null tag is stored as an empty string.
    if (enabledModes.contains(BuildMode.DEBUG)) return;
    CustomKeysAndValues keys = new CustomKeysAndValues.Builder()
        .putBoolean("HasLocation", hasLocation)
        .putString("Tag", (tag == null) ? "" : tag)
        .build();
    FirebaseCrashlytics.getInstance().setCustomKeys(keys);
  }

  public static void setHasLocation(boolean hasLocation) {
    if (enabledModes.contains(BuildMode.DEBUG)) return;
    FirebaseCrashlytics.getInstance().setCustomKey("HasLocation", hasLocation);
  }

  public static void setTag(String tag) {
    if (enabledModes.contains(BuildMode.DEBUG)) return;
    FirebaseCrashlytics.getInstance().setCustomKey("Tag", (tag == null) ? "" : tag);
  }

  public static void setUserId(String uid) {
    if (enabledModes.contains(BuildMode.DEBUG)) return;
    FirebaseCrashlytics.getInstance().setUserId(uid);
  }
}
