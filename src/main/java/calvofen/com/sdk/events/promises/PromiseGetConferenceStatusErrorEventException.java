/*
 * A Throwable that carries a GetConferenceStatusErrorEvent together with the underlying throwable,
 * so that one promise rejection can pass both to an error handler.
 */
package calvofen.com.sdk.events.promises;

import android.support.annotation.NonNull;

import calvofen.com.sdk.events.error.GetConferenceStatusErrorEvent;

/**
 * Extends Throwable directly, so a catch of Exception does not catch it.
 */
public class PromiseGetConferenceStatusErrorEventException extends Throwable {

    @NonNull
    private GetConferenceStatusErrorEvent mEvent;

    @NonNull
    private Throwable mException;

    public PromiseGetConferenceStatusErrorEventException(@NonNull GetConferenceStatusErrorEvent event, @NonNull Throwable exception) {
        mEvent = event;
        mException = exception;
    }

    @NonNull
    public GetConferenceStatusErrorEvent getEvent() {
        return mEvent;
    }

    @NonNull
    public Throwable getException() {
        return mException;
    }
}
