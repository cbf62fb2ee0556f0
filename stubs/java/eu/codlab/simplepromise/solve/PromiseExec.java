package eu.codlab.simplepromise.solve;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Stand-in for the simplepromise library, which no registry serves: a step run with the value of
 * the promise before it, settling the next one.
 */
public interface PromiseExec<T, R> {
    void onCall(@Nullable T result, @NonNull Solver<R> solver);
}
