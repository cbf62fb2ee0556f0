package eu.codlab.simplepromise;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import eu.codlab.simplepromise.solve.ErrorPromise;
import eu.codlab.simplepromise.solve.PromiseExec;
import eu.codlab.simplepromise.solve.PromiseSolver;
import eu.codlab.simplepromise.solve.Solver;

/**
 * Stand-in for the simplepromise library, which no registry serves: a small promise. The solver
 * runs at once; the steps added with then and error run on the handler given to setHandler (or
 * directly without one) once the promise settles. A rejection skips the then steps down to the
 * next error.
 */
public class Promise<T> {
    private static Handler sHandler;

    private final List<Runnable> mListeners = new ArrayList<>();
    private boolean mSettled;
    private T mValue;
    private Throwable mError;

    public static void setHandler(@Nullable Handler handler) {
        sHandler = handler;
    }

    public Promise(@NonNull PromiseSolver<T> solver) {
        Solver<T> own = new Solver<T>() {
            @Override
            public void resolve(T value) {
                settle(value, null);
            }

            @Override
            public void resolve(Promise<T> promise) {
                promise.listen(() -> settle(promise.mValue, promise.mError));
            }

            @Override
            public void reject(Throwable error) {
                settle(null, error);
            }
        };
        try {
            solver.onCall(own);
        } catch (RuntimeException e) {
            own.reject(e);
        }
    }

    public <R> Promise<R> then(@NonNull PromiseExec<T, R> exec) {
        return new Promise<>(solver -> listen(() -> {
            if (null != mError) {
                solver.reject(mError);
                return;
            }
            try {
                exec.onCall(mValue, solver);
            } catch (RuntimeException e) {
                solver.reject(e);
            }
        }));
    }

    public void error(@NonNull ErrorPromise error) {
        listen(() -> {
            if (null != mError) error.onError(mError);
        });
    }

    private void settle(T value, Throwable error) {
        List<Runnable> listeners;
        synchronized (this) {
            if (mSettled) return;
            mSettled = true;
            mValue = value;
            mError = error;
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (Runnable listener : listeners) post(listener);
    }

    private void listen(Runnable listener) {
        synchronized (this) {
            if (!mSettled) {
                mListeners.add(listener);
                return;
            }
        }
        post(listener);
    }

    private static void post(Runnable runnable) {
        Handler handler = sHandler;
        if (null != handler) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
