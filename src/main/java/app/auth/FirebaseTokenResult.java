/*
 * Value object for a token string that only the constructor sets; equals, hashCode and toString
 * all use just that token through the Play services Objects helpers, so two results holding null
 * tokens are equal.
 */
package app.auth;

import com.google.android.gms.common.internal.Objects;

/**
 * Holds a token string.
 */
public class FirebaseTokenResult {

    private String token;

    public FirebaseTokenResult(String token) {
        this.token = token;
    }

    /**
     * @return the token.
     */
    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FirebaseTokenResult)) {
            return false;
        }

        FirebaseTokenResult other = (FirebaseTokenResult) obj;
        return Objects.equal(token, other.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("token", token)
            .toString();
    }
}
