package eu.codlab.simplepromise.solve;

import android.support.annotation.NonNull;

/**
 * Stand-in for the simplepromise library, which no registry serves: receives a rejection.
 */
public interface ErrorPromise {
    void onError(@NonNull Throwable error);
}
