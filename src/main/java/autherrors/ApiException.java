package autherrors;

import com.google.firebase.FirebaseException;

/**
 * A request failed because the API it needs is not available, e.g. no user is signed in.
 */
public class ApiException extends FirebaseException {

    public ApiException(String message) {
        super(message);
    }
}
