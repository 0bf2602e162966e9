/* Stand-in for Google Maps' MapsInitializer (see SupportMapFragment): the renderer asked for is the one given. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public enum Renderer {
        LEGACY, LATEST
    }

    public static int initialize(Context context, Renderer renderer, OnMapsSdkInitializedCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(renderer));
        return ConnectionResult.SUCCESS;
    }
}
