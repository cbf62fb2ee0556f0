package calvofen.com.sdk.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import calvofen.com.sdk.core.services.holder.ServiceProviderHolder;

/**
 * Base of the SDK's services: KLASS is the Retrofit service the subclass calls.
 */
public abstract class AbstractCalvofenService<KLASS> {
    @NonNull
    private final CalvofenSdkTemplate mInstance;

    @Nullable
    private final KLASS mService;

    /**
     * @param service_klass the Retrofit service to create, or null for none
     */
    protected AbstractCalvofenService(@NonNull CalvofenSdkTemplate instance, @Nullable Class<KLASS> service_klass) {
        mInstance = instance;
        // With a null class there is no service, and getService() returns null.
        mService = null == service_klass ? null : instance.getRetrofit().create(service_klass);
    }

    protected AbstractCalvofenService(@NonNull CalvofenSdkTemplate instance, @NonNull ServiceProviderHolder<KLASS> holder) {
        mInstance = instance;
        // The service comes ready from the holder instead of from this instance's Retrofit.
        mService = holder.getService();
    }

    protected KLASS getService() {
        return mService;
    }

    protected EventBus getEventBus() {
        return mInstance.getEventBus();
    }

    /**
     * The user token of the logged user, or null.
     */
    protected String getUserToken() {
        return mInstance.getCalvofenHttp().getToken();
    }

    protected String handleError(Throwable error) {
        // Only the message is kept, and it may be null for an exception built without one.
        return error.getMessage();
    }

    /**
     * Drops the state of the service; the base holds none.
     */
    public void resetService() {
    }
}
