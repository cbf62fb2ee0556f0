/*
 * Base class for services that send presentation requests and then wait for a matching event
 * before finishing. Requests run only while a conference id is set. internalCall turns an Rx call
 * that returns an HTTP response into a Promise. consumeInternalCall waits on that Promise and, on
 * success, stores the caller's Solver in a shared map or list. tryUnlock later resolves and
 * removes the stored Solvers. A Solver is resolved only if consumeInternalCall stored it before
 * tryUnlock runs for its key or list; an earlier tryUnlock finds nothing.
 */
package calvofen.com.sdk.core.services.abstracts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.codlab.simplepromise.Promise;
import eu.codlab.simplepromise.solve.ErrorPromise;
import eu.codlab.simplepromise.solve.PromiseExec;
import eu.codlab.simplepromise.solve.PromiseSolver;
import eu.codlab.simplepromise.solve.Solver;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import calvofen.com.sdk.core.AbstractCalvofenService;
import calvofen.com.sdk.core.CalvofenSdkTemplate;
import calvofen.com.sdk.core.services.holder.ServiceProviderHolder;

/**
 * Abstract services that holds methods for all sub services
 */
public abstract class AbstractPresentationService<KLASS> extends AbstractCalvofenService<KLASS> {

    /**
     * Kept as well as being passed to super, so getConferenceId and internalCall can reach the
     * conference service through it.
     */
    @NonNull
    private final CalvofenSdkTemplate mInstance;

    /**
     * Abstract services that holds methods for all sub services
     *
     * @param instance used to create the services
     */
    protected AbstractPresentationService(@NonNull CalvofenSdkTemplate instance, @Nullable Class<KLASS> service_klass) {
        super(instance, service_klass);

        mInstance = instance;
    }

    /**
     * Abstract services that holds methods for all sub services
     *
     * @param instance used to create the services
     * @param holder   the service creator
     */
    protected AbstractPresentationService(@NonNull CalvofenSdkTemplate instance, @NonNull ServiceProviderHolder<KLASS> holder) {
        super(instance, holder);

        mInstance = instance;
    }

    /**
     * Gets the current conference id
     *
     * @return the conference id this sdk is bound to. (or null)
     */
    protected String getConferenceId() {
        return mInstance.getConferenceService().getConferenceId();
    }

    /**
     * Get the instance that has bound this service
     *
     * @return the sdk instance
     */
    protected CalvofenSdkTemplate getCalvofenSdkInstance() {
        return mInstance;
    }

    /**
     * Quick call to do a caller request
     *
     * @param observable_caller the request to run, rejected when not in a conference
     */
    protected Promise<Response<ResponseBody>> internalCall(final Observable<Response<ResponseBody>> observable_caller) {
        return new Promise<>(new PromiseSolver<Response<ResponseBody>>() {
            @Override
            public void onCall(@NonNull final Solver<Response<ResponseBody>> promiseSolver) {

                // The id is read inside the solver, not when internalCall is invoked, so the check
                // uses the conference state at the moment the Promise runs its body.
                final String conferenceId = mInstance.getConferenceService().getConferenceId();

                // No conference: the request is rejected before subscribing, so observable_caller
                // is never subscribed and no network call starts.
                if (null == conferenceId) {
                    promiseSolver.reject(new IllegalStateException("Not in conference"));
                    return;
                }

                // The request runs on the IO scheduler and its callbacks are delivered on the
                // Android main thread, so promiseSolver is resolved or rejected there.
                observable_caller.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Response<ResponseBody>>() {
                            // Left empty because onNext or onError has already settled the
                            // promise.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors from the Observable, such as transport failures, reach
                                // the caller unchanged.
                                promiseSolver.reject(e);
                            }

                            @Override
                            public void onNext(Response<ResponseBody> responseBodyResponse) {
                                // Only 2xx codes resolve. For example 204 resolves, while 199, 300
                                // and 404 reject with the same generic IllegalStateException, so
                                // the status code is not passed on.
                                if (responseBodyResponse.code() >= 200 && responseBodyResponse.code() < 300) {
                                    promiseSolver.resolve(responseBodyResponse);
                                } else
                                    promiseSolver.reject(new IllegalStateException("Exception while managing presentation, invalid state ?"));
                            }
                        });
            }
        });
    }

    /**
     * The caller's solver is not resolved here. When the promise succeeds it is stored under key,
     * and HashMap.put replaces any solver already waiting on the same key. internal_solver is
     * never called. If the promise fails, solver is rejected and nothing is stored.
     */
    protected <PROMISE_RETURN_TYPE, EVENT_TYPE> void consumeInternalCall(final Solver<EVENT_TYPE> solver, final String key,
                                                                         final HashMap<String, Solver<EVENT_TYPE>> list,
                                                                         Promise<PROMISE_RETURN_TYPE> promise) {
        promise
                .then(new PromiseExec<PROMISE_RETURN_TYPE, EVENT_TYPE>() {
                    @Override
                    public void onCall(@Nullable PROMISE_RETURN_TYPE responseBodyResponse, @NonNull Solver<EVENT_TYPE> internal_solver) {
                        list.put(key, solver);
                    }
                })
                .error(new ErrorPromise() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        solver.reject(throwable);
                    }
                });
    }

    /**
     * Same as the keyed variant, but solvers are appended to a list. The same solver added twice
     * stays in the list twice until tryUnlock clears it.
     */
    protected <PROMISE_RETURN_TYPE, EVENT_TYPE> void consumeInternalCall(final Solver<EVENT_TYPE> solver,
                                                                         final List<Solver<EVENT_TYPE>> list,
                                                                         Promise<PROMISE_RETURN_TYPE> promise) {
        promise
                .then(new PromiseExec<PROMISE_RETURN_TYPE, EVENT_TYPE>() {
                    @Override
                    public void onCall(@Nullable PROMISE_RETURN_TYPE responseBodyResponse, @NonNull Solver<EVENT_TYPE> internal_solver) {
                        list.add(solver);
                    }
                })
                .error(new ErrorPromise() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        solver.reject(throwable);
                    }
                });
    }

    /**
     * Resolves the solver stored under fileId with object. An id with no waiting solver is
     * ignored, so an event with no pending request has no effect.
     */
    protected <PRESENTATION> void tryUnlock(String fileId,
                                            PRESENTATION object,
                                            HashMap<String, Solver<PRESENTATION>> maps) {
        Solver<PRESENTATION> solver = maps.get(fileId);
        if (null != solver) {
            // Try to unlock
            solver.resolve(object);
            // Removing the entry makes a second event for the same fileId a no-op instead of
            // resolving the solver again.
            maps.remove(fileId);
        }
    }

    /**
     * Every waiting solver receives the same object, and null entries are skipped.
     */
    protected <PRESENTATION> void tryUnlock(PRESENTATION object,
                                            List<Solver<PRESENTATION>> list) {
        for (Solver<PRESENTATION> solver : list) {
            if (null != solver) {
                solver.resolve(object);
            }
        }
        // Clearing the list means each stored solver is resolved at most once, and later calls
        // only reach solvers added after this point.
        list.clear();
    }
}
