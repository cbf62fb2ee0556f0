package eu.codlab.simplepromise.solve;

import android.support.annotation.NonNull;

/**
 * Stand-in for the simplepromise library, which no registry serves: the work that settles a promise.
 */
public interface PromiseSolver<T> {
    void onCall(@NonNull Solver<T> solver);
}
