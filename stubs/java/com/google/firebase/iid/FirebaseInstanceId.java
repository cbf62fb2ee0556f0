package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id, which is not set up here: as with a push service
 * whose app was never initialised, getInstance throws IllegalStateException, so no push token
 * exists.
 */
public class FirebaseInstanceId {
    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        // This stub throws on every call, while the real class throws only until the default
        // FirebaseApp is initialised.
        throw new IllegalStateException("FirebaseApp is not initialized");
    }

    public String getToken() {
        return null;
    }
}
