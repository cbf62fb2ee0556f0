/*
 * Implements each provider call by forwarding its arguments to the matching IConferenceRService
 * method and returning the Retrofit observable unchanged. The caller therefore chooses threads and
 * error handling. The service is not created here: getRetrofitInjectedClass names the interface,
 * and AbstractConferenceSdkService's constructor has Retrofit build it and passes it back through
 * setRetrofitInstantiatedProvider. Until then getService returns null, and every call throws
 * NullPointerException. Calls typed as a raw Response deliver HTTP error codes as values, which
 * the conference service checks itself.
 */
package calvofen.com.sdk.core.impl;

import com.calvofen.android.media.peer.SdpDescription;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

import calvofen.com.sdk.core.abs.AbstractConferenceSdkObservableProvider;
import calvofen.com.sdk.core.network.IConferenceRService;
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

/**
 * The conference calls over the Retrofit {@link IConferenceRService}.
 */
public class ConferenceSdkObservableProvider extends AbstractConferenceSdkObservableProvider<IConferenceRService, ConferenceResponse> {
    /**
     * Null until setRetrofitInstantiatedProvider runs; a second call replaces it.
     */
    private IConferenceRService mService;

    @Override
    protected IConferenceRService getService() {
        return mService;
    }

    @Override
    public void setRetrofitInstantiatedProvider(IConferenceRService instantiated) {
        mService = instantiated;
    }

    @Override
    public Class getRetrofitInjectedClass() {
        // Returns a raw Class; the conference service casts it to its own type parameter before
        // Retrofit creates the service.
        return IConferenceRService.class;
    }

    @Override
    public Observable<Response<ResponseBody>> leaveConference(String conferenceId) {
        return getService().leave(conferenceId);
    }

    @Override
    public Observable<Response<ResponseBody>> getDeclineObservable(String conferenceId) {
        return getService().decline(conferenceId);
    }

    @Override
    public Observable<StartVideoResponse> getStartVideoObservable(String conferenceId, String videoId) {
        // When called by toggleVideo, the video id is the logged user's id from preferences.
        return getService().startVideo(conferenceId, videoId);
    }

    @Override
    public Observable<StopVideoResponse> getStopVideoObservable(String conferenceId, String videoId) {
        return getService().stopVideo(conferenceId, videoId);
    }

    @Override
    public Observable<StartScreenSharingResponse> getStartScreenShareObservable(String conferenceId, String screenShareId) {
        return getService().startScreenShare(conferenceId, screenShareId);
    }

    @Override
    public Observable<StopScreenSharingResponse> getStopScreenShareObservable(String conferenceId, String screenShareId) {
        return getService().stopScreenShare(conferenceId, screenShareId);
    }

    @Override
    public Observable<ConferenceResponse> getCreateConferenceObservable(CreateConferenceParams createConferenceParams) {
        // The body's conferenceId is what the conference service passes to its listener after
        // creation.
        return getService().create(createConferenceParams);
    }

    @Override
    public Observable<ConferenceResponse> getCreateDemoObservable() {
        // The demo creation sends no request body.
        return getService().demo();
    }

    @Override
    public Observable<Response<ResponseBody>> getInviteObservable(String conferenceId, SdkConferenceInvitation invitation) {
        return getService().invite(conferenceId, invitation);
    }

    @Override
    public Observable<ReplayConferenceEvent> getReplayObservable(String conferenceId, SdkConferenceReplayBody sdkConferenceReplayBody) {
        return getService().replay(conferenceId, sdkConferenceReplayBody);
    }

    @Override
    public Observable<Response<ResponseBody>> getStartRecordingObservable(String conferenceId) {
        return getService().startRecording(conferenceId);
    }

    @Override
    public Observable<Response<ResponseBody>> getStopRecordingObservable(String conferenceId) {
        return getService().stopRecording(conferenceId);
    }

    @Override
    public Observable<Response<ResponseBody>> getLogOutObservable(String token) {
        // logout passes the user token that the HTTP layer holds.
        return getService().logout(token);
    }

    @Override
    public Observable<GetConferenceStatusEvent> getConferenceStatusObservable(String conferenceId) {
        return getService().status(conferenceId);
    }

    @Override
    public Observable<List<HistoryConference>> getConferenceHistoryObservable(String token) {
        // The string travels as the token argument; conferenceHistory passes its id parameter
        // here.
        return getService().history(token);
    }

    @Override
    public Observable<SubscribeConference> getSubscribeObservable(String token) {
        // The conference service's subscribe passes a conference alias here.
        return getService().subscribe(token);
    }

    @Override
    public Observable<Response<ResponseBody>> getUnSubscribeObservable(String token) {
        return getService().unSubscribe(token);
    }

    @Override
    public Observable<Response<ResponseBody>> getSubscribeForCallObservable(String conferenceId) {
        return getService().subscribeForCall(conferenceId);
    }

    @Override
    public Observable<Response<ResponseBody>> getUnSubscribeFromCallObservable(String conferenceId) {
        return getService().unSubscribeFromCall(conferenceId);
    }

    @Override
    public Observable<ResumeConference> joinConference(String userToken, DeviceEvent sdkKeepAlive) {
        // The result's conference id, alias, socket id and participants become the conference
        // service's state.
        return getService().join(userToken, sdkKeepAlive);
    }

    @Override
    public Observable<Response<ResponseBody>> answerConference(String userToken, String conferenceId, SdpDescription remoteOffer) {
        // Sends the SDP description that MediaSDK.createAnswer produced for the offer.
        return getService().answer(userToken, conferenceId, remoteOffer);
    }

    @Override
    public Observable<Response<ResponseBody>> broadcastMessage(String socketId, BroadcastEvent broadcastEvent) {
        // The broadcast is addressed by socket id, not by conference id.
        return getService().broadcast(socketId, broadcastEvent);
    }

    public Observable<Response<ResponseBody>> getReminderObservable(String conferenceId) {
        return getService().remind(conferenceId);
    }
}
