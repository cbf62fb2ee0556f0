/*
 * Requests an upload token from the user REST service, delivers the outcome on the main thread,
 * and reports it on the event bus; on success it also saves the token in CalvofenPreferences.
 */
package calvofen.com.sdk.core.services;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import calvofen.com.sdk.core.AbstractCalvofenService;
import calvofen.com.sdk.core.CalvofenSdkTemplate;
import calvofen.com.sdk.core.network.IUserRService;
import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.events.error.GetUploadTokenErrorEvent;
import calvofen.com.sdk.events.error.NewLoginRequiredEvent;
import calvofen.com.sdk.events.success.GetTokenUploadSuccessEvent;

/**
 * getService, getEventBus and handleError come from the AbstractCalvofenService base, typed here
 * to IUserRService.
 */
public class UserService extends AbstractCalvofenService<IUserRService> {
    public UserService(final CalvofenSdkTemplate instance) {
        super(instance, IUserRService.class);
    }

    public interface UserServiceListener {
        void onLoginSuccess(String cookie);

        void onLogoutSucesss();
    }

    /**
     * Returns nothing; callers learn the outcome only through the event bus.
     */
    public final void getUploadToken() {
        Observable<GetTokenUploadSuccessEvent> observable = getService().getUploadToken();

        // The request runs on a new thread and callbacks come back on the Android main thread, so
        // bus posts and the preference write happen there.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetTokenUploadSuccessEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 403 posts NewLoginRequiredEvent first. The generic error event below
                        // is still posted afterwards, so subscribers see both in that order.
                        if (e instanceof HttpException && ((HttpException) e).response().code() == 403) {
                            getEventBus().post(new NewLoginRequiredEvent("New login required"));
                        }
                        getEventBus().post(new GetUploadTokenErrorEvent(handleError(e)));
                    }

                    @Override
                    public void onNext(GetTokenUploadSuccessEvent event) {
                        // The event is posted before the token is stored, so a subscriber that
                        // reads CalvofenPreferences at once may still get the previous token.
                        getEventBus().post(event);
                        CalvofenPreferences.setUploadToken(event.getUploadToken());
                    }
                });
    }
}
