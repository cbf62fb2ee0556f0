package eu.codlab.simplepromise.solve;

import eu.codlab.simplepromise.Promise;

/**
 * Stand-in for the simplepromise library, which no registry serves: settles one promise, once.
 */
public interface Solver<T> {
    void resolve(T value);

    /**
     * The promise settles as the given one does.
     */
    void resolve(Promise<T> promise);

    void reject(Throwable error);
}
