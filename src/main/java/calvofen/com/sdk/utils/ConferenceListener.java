package calvofen.com.sdk.utils;

import eu.codlab.simplepromise.Promise;

/**
 * Told by the conference service when a conference it created is ready to be joined.
 */
public interface ConferenceListener {
    /**
     * Called with the id of the new conference; the returned promise can be chained on.
     */
    Promise<Boolean> onCreationSuccess(String conferenceId);
}
