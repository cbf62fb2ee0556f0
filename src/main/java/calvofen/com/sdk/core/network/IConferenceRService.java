/*
 * Declares the conference REST calls for Retrofit: each method maps to one relative URL, its @Path
 * arguments are URL-encoded into path segments, and its @Body is serialized by the converter. Each
 * Observable sends its request only when subscribed, not when the method is called. Calls typed
 * Response<ResponseBody> emit the raw response, so a non-2xx status arrives as a value to check,
 * while calls with a model type report such a status through onError.
 */
package calvofen.com.sdk.core.network;

import com.calvofen.android.media.peer.SdpDescription;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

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

/**
 * The conference endpoints; the server knows the user from the X-Token header.
 */
public interface IConferenceRService {
    /**
     * Both create and demo parse their reply into a ConferenceResponse.
     */
    @POST("v1/conferences")
    Observable<ConferenceResponse> create(@Body CreateConferenceParams params);

    @POST("v1/conferences/demo")
    Observable<ConferenceResponse> demo();

    /**
     * Keyed by the user token in the path, not the conference id; the conference goes in the
     * DeviceEvent body.
     */
    @POST("v1/users/{userToken}/join")
    Observable<ResumeConference> join(@Path("userToken") String userToken, @Body DeviceEvent deviceEvent);

    @POST("v1/conferences/{conferenceId}/answer/{userToken}")
    Observable<Response<ResponseBody>> answer(@Path("userToken") String userToken, @Path("conferenceId") String conferenceId, @Body SdpDescription description);

    /**
     * Addressed by socket id rather than by conference.
     */
    @POST("v1/sockets/{socketId}/broadcast")
    Observable<Response<ResponseBody>> broadcast(@Path("socketId") String socketId, @Body BroadcastEvent broadcastEvent);

    @POST("v1/conferences/{conferenceId}/leave")
    Observable<Response<ResponseBody>> leave(@Path("conferenceId") String conferenceId);

    @POST("v1/conferences/{conferenceId}/decline")
    Observable<Response<ResponseBody>> decline(@Path("conferenceId") String conferenceId);

    @POST("v1/conferences/{conferenceId}/invite")
    Observable<Response<ResponseBody>> invite(@Path("conferenceId") String conferenceId, @Body SdkConferenceInvitation invitation);

    @POST("v1/conferences/{conferenceId}/remind")
    Observable<Response<ResponseBody>> remind(@Path("conferenceId") String conferenceId);

    /**
     * The body carries a long offset; the reply yields the conference id as a
     * ReplayConferenceEvent.
     */
    @POST("v1/conferences/{conferenceId}/replay")
    Observable<ReplayConferenceEvent> replay(@Path("conferenceId") String conferenceId, @Body SdkConferenceReplayBody body);

    /**
     * Start and stop recording return only the raw response, so success must be read from its
     * status code.
     */
    @POST("v1/conferences/{conferenceId}/recording/start")
    Observable<Response<ResponseBody>> startRecording(@Path("conferenceId") String conferenceId);

    @POST("v1/conferences/{conferenceId}/recording/stop")
    Observable<Response<ResponseBody>> stopRecording(@Path("conferenceId") String conferenceId);

    /**
     * The video id is a second path segment; StartVideoResponse and StopVideoResponse declare no
     * fields, so nothing of the reply is kept.
     */
    @POST("v1/conferences/{conferenceId}/videos/{videoId}/start")
    Observable<StartVideoResponse> startVideo(@Path("conferenceId") String conferenceId, @Path("videoId") String videoId);

    @POST("v1/conferences/{conferenceId}/videos/{videoId}/stop")
    Observable<StopVideoResponse> stopVideo(@Path("conferenceId") String conferenceId, @Path("videoId") String videoId);

    @POST("v1/conferences/{conferenceId}/screenshares/{screenShareId}/start")
    Observable<StartScreenSharingResponse> startScreenShare(@Path("conferenceId") String conferenceId, @Path("screenShareId") String screenShareId);

    @POST("v1/conferences/{conferenceId}/screenshares/{screenShareId}/stop")
    Observable<StopScreenSharingResponse> stopScreenShare(@Path("conferenceId") String conferenceId, @Path("screenShareId") String screenShareId);

    @GET("v1/conferences/{conferenceId}/status")
    Observable<GetConferenceStatusEvent> status(@Path("conferenceId") String conferenceId);

    /**
     * Expects a json array, read into a list of HistoryConference.
     */
    @GET("v1/conferences/{conferenceId}/history")
    Observable<List<HistoryConference>> history(@Path("conferenceId") String conferenceId);

    /**
     * subscribe takes a conference alias but unSubscribe takes a user token, so their keys differ;
     * the call pair below uses the alias for both.
     */
    @POST("v1/conferences/{conferenceAlias}/subscribe")
    Observable<SubscribeConference> subscribe(@Path("conferenceAlias") String conferenceAlias);

    @POST("v1/users/{userToken}/unsubscribe")
    Observable<Response<ResponseBody>> unSubscribe(@Path("userToken") String userToken);

    @POST("v1/conferences/{conferenceAlias}/call/subscribe")
    Observable<Response<ResponseBody>> subscribeForCall(@Path("conferenceAlias") String conferenceAlias);

    @POST("v1/conferences/{conferenceAlias}/call/unsubscribe")
    Observable<Response<ResponseBody>> unSubscribeFromCall(@Path("conferenceAlias") String conferenceAlias);

    /**
     * Keyed by user token, like join and unSubscribe.
     */
    @POST("v1/users/{userToken}/logout")
    Observable<Response<ResponseBody>> logout(@Path("userToken") String userToken);
}
