/*
 * An immutable event wrapper whose implementation AutoValue generates as AutoValue_Prioritized. It
 * carries a payload, a Mode, an optional Handler and an optional rank. None of the three factories
 * sets a rank, and only ofHighest uses Mode.HIGHEST.
 */
package scheduler;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Prioritized<T> {

    @Nullable
    public abstract Integer getRank();

    public abstract T getPayload();

    public abstract Mode getMode();

    @Nullable
    public abstract Handler getHandler();

    public static <T> Prioritized<T> ofDefault(T payload) {
        return new AutoValue_Prioritized<>(null, payload, Mode.DEFAULT, null);
    }

    public static <T> Prioritized<T> withHandler(T payload, Handler handler) {
        return new AutoValue_Prioritized<>(null, payload, Mode.DEFAULT, handler);
    }

    public static <T> Prioritized<T> ofHighest(T payload) {
        return new AutoValue_Prioritized<>(null, payload, Mode.HIGHEST, null);
    }
}
