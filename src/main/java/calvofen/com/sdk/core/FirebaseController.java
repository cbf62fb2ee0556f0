package calvofen.com.sdk.core;

import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Asks the push service for the device's push token.
 */
public class FirebaseController {
    private static final FirebaseController INSTANCE = new FirebaseController();

    public static FirebaseController getInstance() {
        return INSTANCE;
    }

    /**
     * Push is set up when the push service has an instance id.
     */
    public boolean isTokenUploadAllowed() {
        // getInstance() throws IllegalStateException when no Firebase app is initialized, and this
        // probe relies on that.
        try {
            FirebaseInstanceId.getInstance();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Nullable
    public String getToken() {
        // Throws the same exception when Firebase is not set up.
        return FirebaseInstanceId.getInstance().getToken();
    }
}
