/*
 * Concrete SDK entry point. Both constructors only hand their arguments to CalvofenSdkTemplate,
 * and this class fills in the template's hooks. initServices puts four services into the
 * template's map keyed by their class. logout delegates to the conference service, which clears
 * preferences and closes the socket once the server accepts.
 */
package calvofen.com.sdk.core;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.codlab.simplepromise.Promise;

import java.util.concurrent.Callable;

import calvofen.com.sdk.core.services.AudioService;
import calvofen.com.sdk.core.services.ConferenceService;
import calvofen.com.sdk.core.services.ScreenShareService;
import calvofen.com.sdk.core.services.UserService;
import calvofen.com.sdk.json.UserInfo;

/**
 * The SDK an app creates: with its app id and password, or with an access token and the callable
 * that renews it.
 */
public class CalvofenSdk extends CalvofenSdkTemplate<ConferenceService> {
    private static final String TAG = CalvofenSdk.class.getSimpleName();

    public CalvofenSdk(@NonNull Application application_context,
                       @NonNull String appId,
                       @NonNull String password,
                       @NonNull UserInfo userInfo,
                       boolean debug) {
        super(application_context, appId, password, userInfo, debug);
    }

    public CalvofenSdk(@NonNull Application application_context,
                       @NonNull String tokenAccess,
                       @Nullable Callable<String> tokenRefresh,
                       @NonNull UserInfo userInfo,
                       boolean debug) {
        super(application_context, tokenAccess, tokenRefresh, userInfo, debug);
    }

    @Override
    protected void initServices() {
        // The conference service is held in a local so that the same instance stored in the map is
        // the one registered on the event bus.
        ConferenceService conferenceService = new ConferenceService(this);
        getServices().put(UserService.class, new UserService(this));
        getServices().put(ConferenceService.class, conferenceService);
        getServices().put(AudioService.class, new AudioService(this));
        getServices().put(ScreenShareService.class, new ScreenShareService(this));

        // Registration comes after all the puts, so the service is already in the map before any
        // of its event handlers can run.
        conferenceService.register();
    }

    @Override
    public Promise<Boolean> logout() {
        // The resolved Boolean comes from the conference service's logout, which resolves true
        // only after the server call succeeds.
        return getConferenceService().logout();
    }

    @Override
    public void onSdkPreinit() {
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
