/*
 * Static checks on the device: whether it lacks an internet connection that the system has
 * validated, and whether its build properties match known emulator markers. Both read system state
 * on every call and cache nothing.
 */
package app.allavel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

public class DeviceChecks {
  public static boolean isOffline(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    Network net = cm.getActiveNetwork();
    NetworkCapabilities capabilities = cm.getNetworkCapabilities(net);
    // No active network gives null capabilities and counts as offline; a connected network the
    // system has not validated, such as one behind a captive portal, also counts as offline.
    return capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
  }

  public static boolean isEmulator() {
    // && binds tighter than ||, so brand and device must both start with "generic" for that pair
    // to match, while any single later condition is enough on its own. A product name that merely
    // contains "sdk" anywhere also matches.
    return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
        || Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.HARDWARE.contains("goldfish")
        || Build.HARDWARE.contains("ranchu")
        || Build.HARDWARE.toLowerCase().contains("nox")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MODEL.toLowerCase().contains("droid4x")
        || Build.MANUFACTURER.contains("Genymotion")
        || Build.PRODUCT.contains("sdk_google")
        || Build.PRODUCT.contains("google_sdk")
        || Build.PRODUCT.contains("sdk")
        || Build.PRODUCT.contains("sdk_x86")
        || Build.PRODUCT.contains("sdk_gphone64_arm64")
        || Build.PRODUCT.contains("vbox86p")
        || Build.PRODUCT.contains("emulator")
        || Build.PRODUCT.contains("simulator");
  }
}
