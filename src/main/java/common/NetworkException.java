package common;

import com.google.firebase.FirebaseException;

/**
 * A request failed because the network could not be reached.
 */
public class NetworkException extends FirebaseException {

    public NetworkException(String message) {
        super(message);
    }
}
