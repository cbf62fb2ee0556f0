/*
 * Declares the contract for a provider of RxJava Observables that wrap the SDK's conference and
 * session operations. The type parameter T is the service object the provider works through, and
 * DemoEvent is the type emitted by the demo call. Each operation is a single abstract method that
 * returns an Observable, so subclasses decide how each request is made. Calls that are scoped to a
 * conference take a conference id, and calls that are scoped to a session take a token.
 */
package calvofen.com.sdk.core.abs;

import com.calvofen.android.media.peer.SdpDescription;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

import calvofen.com.sdk.events.success.GetConferenceStatusEvent;
import calvofen.com.sdk.events.success.ReplayConferenceEvent;
import calvofen.com.sdk.events.success.ResumeConference;
import calvofen.com.sdk.json.BroadcastEvent;
import calvofen.com.sdk.json.CreateConferenceParams;
import calvofen.com.sdk.json.DeviceEvent;
import calvofen.com.sdk.json.SdkConferenceInvitation;
import calvofen.com.sdk.json.SdkConferenceReplayBody;
import calvofen.com.sdk.json.StartScreenSharingResponse;
import calvofen.com.sdk.json.StartVideoResponse;
import calvofen.com.sdk.json.StopScreenSharingResponse;
import calvofen.com.sdk.json.StopVideoResponse;
import calvofen.com.sdk.models.ConferenceResponse;
import calvofen.com.sdk.models.HistoryConference;
import calvofen.com.sdk.models.SubscribeConference;

public abstract class AbstractConferenceSdkObservableProvider<T, DemoEvent> {
    /**
     * Subclasses reach the service of type T through this method; it is protected, so callers
     * outside the hierarchy see only the Observable methods.
     */
    protected abstract T getService();

    /**
     * This public setter takes an instance of the same type T that getService() returns to
     * subclasses.
     */
    public abstract void setRetrofitInstantiatedProvider(T instantiated);

    /**
     * It returns a raw Class, so callers get no compile-time check that the class matches T.
     */
    public abstract Class getRetrofitInjectedClass();

    /**
     * Methods typed Response<ResponseBody> hand back the raw Retrofit response, so the caller
     * reads the status and body itself; the other methods emit an already typed model.
     */
    public abstract Observable<Response<ResponseBody>> leaveConference(String conferenceId);

    public abstract Observable<Response<ResponseBody>> getDeclineObservable(String conferenceId);

    public abstract Observable<StartVideoResponse> getStartVideoObservable(String conferenceId, String videoId);

    public abstract Observable<StopVideoResponse> getStopVideoObservable(String conferenceId, String videoId);

    public abstract Observable<StartScreenSharingResponse> getStartScreenShareObservable(String conferenceId, String screenShareId);

    public abstract Observable<StopScreenSharingResponse> getStopScreenShareObservable(String conferenceId, String screenShareId);

    public abstract Observable<ConferenceResponse> getCreateConferenceObservable(CreateConferenceParams createConferenceParams);

    /**
     * This is the only method whose emitted type is the class's second type parameter, so each
     * subclass picks what creating a demo emits.
     */
    public abstract Observable<DemoEvent> getCreateDemoObservable();

    public abstract Observable<Response<ResponseBody>> getInviteObservable(String conferenceId, SdkConferenceInvitation invitation);

    public abstract Observable<ReplayConferenceEvent> getReplayObservable(String conferenceId, SdkConferenceReplayBody sdkConferenceReplayBody);

    public abstract Observable<Response<ResponseBody>> getStartRecordingObservable(String conferenceId);

    public abstract Observable<Response<ResponseBody>> getStopRecordingObservable(String conferenceId);

    /**
     * Log out, history, subscribe and unsubscribe take a token rather than a conference id.
     */
    public abstract Observable<Response<ResponseBody>> getLogOutObservable(String token);

    public abstract Observable<GetConferenceStatusEvent> getConferenceStatusObservable(String conferenceId);

    public abstract Observable<List<HistoryConference>> getConferenceHistoryObservable(String token);

    public abstract Observable<SubscribeConference> getSubscribeObservable(String token);

    public abstract Observable<Response<ResponseBody>> getUnSubscribeObservable(String token);

    public abstract Observable<Response<ResponseBody>> getSubscribeForCallObservable(String conferenceId);

    public abstract Observable<Response<ResponseBody>> getUnSubscribeFromCallObservable(String conferenceId);

    /**
     * Joining takes the user token and a DeviceEvent passed as sdkKeepAlive, and emits a
     * ResumeConference.
     */
    public abstract Observable<ResumeConference> joinConference(String userToken, DeviceEvent sdkKeepAlive);

    public abstract Observable<Response<ResponseBody>> answerConference(String userToken, String conferenceId, SdpDescription remoteOffer);

    /**
     * Broadcasting is keyed by socket id rather than by conference id.
     */
    public abstract Observable<Response<ResponseBody>> broadcastMessage(String socketId, BroadcastEvent broadcastEvent);
}
