package calvofen.com.sdk.core.services.holder;

import android.support.annotation.NonNull;

/**
 * Hands a ready service instance to a service.
 */
public class ServiceProviderHolder<KLASS> {
    /**
     * Set once in the constructor, so getService always returns this same object.
     */
    @NonNull
    private final KLASS mService;

    public ServiceProviderHolder(@NonNull KLASS service) {
        mService = service;
    }

    @NonNull
    public KLASS getService() {
        return mService;
    }
}
