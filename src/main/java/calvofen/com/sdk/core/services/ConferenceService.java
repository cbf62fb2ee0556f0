/*
 * Builds one ConferenceSdkObservableProvider, hands it to the base service and keeps its own
 * reference to fire reminder observables; the template instance is passed to the base constructor
 * twice.
 */
package calvofen.com.sdk.core.services;

import android.support.annotation.NonNull;

import java.util.List;

import calvofen.com.sdk.core.CalvofenSdkTemplate;
import calvofen.com.sdk.core.abs.AbstractConferenceSdkService;
import calvofen.com.sdk.core.impl.ConferenceSdkObservableProvider;
import calvofen.com.sdk.core.network.IConferenceRService;
import calvofen.com.sdk.models.ConferenceResponse;

/**
 * The conference service over the REST {@link IConferenceRService}.
 */
public class ConferenceService extends AbstractConferenceSdkService<IConferenceRService, ConferenceResponse> {
    @NonNull
    private final ConferenceSdkObservableProvider mProvider;

    public ConferenceService(@NonNull CalvofenSdkTemplate instance) {
        // Creates the provider here so the private constructor can both pass it up and store it.
        this(instance, new ConferenceSdkObservableProvider());
    }

    private ConferenceService(@NonNull CalvofenSdkTemplate instance, @NonNull ConferenceSdkObservableProvider provider) {
        super(instance, provider, instance);
        mProvider = provider;
    }

    /**
     * Reminds the invitees of each conference who have not joined it.
     */
    public void sendReminder(List<String> conf_id) {
        // Fires one reminder per id in list order; an empty list sends nothing, and a null list
        // throws NullPointerException.
        for (String conferenceId : conf_id) {
            fire(mProvider.getReminderObservable(conferenceId));
        }
    }
}
