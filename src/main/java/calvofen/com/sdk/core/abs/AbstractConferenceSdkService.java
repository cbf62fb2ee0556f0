/*
 * Turns each provider observable into a Promise through toPromise and keeps one conference at a
 * time in shared fields. join fills those fields, closeConference clears them, and the main-thread
 * EventBus handlers update them only for the id in mConferenceId. Calls whose body is not needed
 * go through succeeded, which resolves true, or fire, which only logs failures. Media methods
 * check mMedia and answer false, 0 or null when no conference is joined. register must run before
 * the handlers receive anything, and the subclass's provider and listener decide the REST calls
 * and what create resolves with.
 */
package calvofen.com.sdk.core.abs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calvofen.android.media.MediaSDK;
import com.calvofen.android.media.MediaStream;

import eu.codlab.simplepromise.Promise;
import eu.codlab.simplepromise.solve.ErrorPromise;
import eu.codlab.simplepromise.solve.PromiseExec;
import eu.codlab.simplepromise.solve.PromiseSolver;
import eu.codlab.simplepromise.solve.Solver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import calvofen.com.sdk.core.AbstractCalvofenService;
import calvofen.com.sdk.core.CalvofenSdkTemplate;
import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.core.services.SdkConferenceService;
import calvofen.com.sdk.events.error.GetConferenceStatusErrorEvent;
import calvofen.com.sdk.events.promises.PromiseGetConferenceStatusErrorEventException;
import calvofen.com.sdk.events.success.ConferenceRefreshedEvent;
import calvofen.com.sdk.events.success.ConferenceUsersInvitedEvent;
import calvofen.com.sdk.events.success.DeclineConferenceResultEvent;
import calvofen.com.sdk.events.success.GetConferenceHistoryEvent;
import calvofen.com.sdk.events.success.GetConferenceStatusEvent;
import calvofen.com.sdk.events.success.ReplayConferenceEvent;
import calvofen.com.sdk.events.success.ResumeConference;
import calvofen.com.sdk.json.BroadcastEvent;
import calvofen.com.sdk.json.ConferenceUserAdded;
import calvofen.com.sdk.json.CreateConferenceParams;
import calvofen.com.sdk.json.DeviceEvent;
import calvofen.com.sdk.json.OfferCreated;
import calvofen.com.sdk.json.ParticipantUpdated;
import calvofen.com.sdk.json.RecordingStatusUpdateEvent;
import calvofen.com.sdk.json.SdkConferenceInvitation;
import calvofen.com.sdk.json.SdkConferenceReplayBody;
import calvofen.com.sdk.models.ConferenceResponse;
import calvofen.com.sdk.models.HistoryConference;
import calvofen.com.sdk.models.impl.DefaultConferenceUser;
import calvofen.com.sdk.networking.DeviceType;
import calvofen.com.sdk.utils.ConferenceListener;

/**
 * The conference logic over a provider of REST calls. T is the Retrofit service the provider
 * gets, DEMO the result of its demo call. The state comes from the join result and the socket
 * events of the conference; the media go through the {@link MediaSDK} made on join.
 */
public abstract class AbstractConferenceSdkService<T, DEMO extends ConferenceResponse>
        extends AbstractCalvofenService<T> implements SdkConferenceService {
    /**
     * A participant status that removes the user from mUsers instead of being stored on the user.
     */
    private static final String LEFT = "LEFT";

    /**
     * Kept here because the base class's field is private; used for logging and for closing the
     * socket on logout.
     */
    @NonNull
    private final CalvofenSdkTemplate mInstance;
    @NonNull
    private final AbstractConferenceSdkObservableProvider<T, DEMO> mProvider;
    @NonNull
    private final ConferenceListener mListener;

    /**
     * Null whenever no conference is joined. isLive and isCurrent read it, and per-conference
     * calls such as leave, invite and toggleRecording pass it to the provider as is, null
     * included.
     */
    private String mConferenceId;
    private String mAliasId;
    /**
     * The socket id from the last join result; sendBroadcastMessage addresses its broadcast with
     * it.
     */
    private String mSocketId;
    /**
     * The next join passes the negation of this flag to the MediaSDK constructor. listenConference
     * sets it, while joinCalvofenConference and resetService clear it.
     */
    private boolean mListenerMode;
    /**
     * Chooses between the stop and start calls in toggleRecording. closeConference resets it to
     * false.
     */
    private boolean mRecording;
    /**
     * Changes only after a start or stop video call succeeds, so after a failed call the next
     * toggle tries the same direction again.
     */
    private boolean mVideo;
    /**
     * join builds it right after setting mConferenceId, and closeConference releases it and clears
     * both. So once isCurrent matches, the media engine exists.
     */
    @Nullable
    private MediaSDK mMedia;
    // An offer may come over the socket before the join result it belongs to.
    @Nullable
    private OfferCreated mPendingOffer;
    /**
     * Participants of the current conference. The list is filled from the join result, grows
     * through ConferenceUserAdded without duplicate user ids, and shrinks on a LEFT update.
     * getConferenceUsers returns this live list, not a copy.
     */
    private final List<DefaultConferenceUser> mUsers = new ArrayList<>();
    /**
     * Identifiers invited while in the current conference. The LinkedHashSet drops repeats and
     * keeps first-invite order.
     */
    private final Set<String> mInvited = new LinkedHashSet<>();

    /**
     * The base constructor has Retrofit create the service from the provider's class and then
     * hands it back to the provider. The provider therefore has no service before this constructor
     * runs. The unchecked cast relies on getRetrofitInjectedClass matching T.
     */
    @SuppressWarnings("unchecked")
    protected AbstractConferenceSdkService(@NonNull CalvofenSdkTemplate instance,
                                           @NonNull AbstractConferenceSdkObservableProvider<T, DEMO> provider,
                                           @NonNull ConferenceListener listener) {
        super(instance, (Class<T>) provider.getRetrofitInjectedClass());
        provider.setRetrofitInstantiatedProvider(getService());
        mInstance = instance;
        mProvider = provider;
        mListener = listener;
    }

    /**
     * Subscribes to the observable, and settles the promise on the main thread with its value; a
     * raw response that is not 2xx rejects.
     */
    private <R> Promise<R> toPromise(final Observable<R> observable) {
        // The observable is subscribed when the promise runs its solver. onCompleted does nothing
        // because onNext has already settled the promise, and any error the observable emits
        // rejects unchanged.
        return new Promise<>(new PromiseSolver<R>() {
            @Override
            public void onCall(@NonNull final Solver<R> solver) {
                // The call runs on the io scheduler and the solver is called on the Android main
                // thread.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<R>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                solver.reject(e);
                            }

                            @Override
                            public void onNext(R result) {
                                // Observables typed as a raw Response emit even for error codes,
                                // so the status is checked here. A 404 response rejects with an
                                // HttpException wrapping it instead of resolving.
                                if (result instanceof Response && !((Response) result).isSuccessful()) {
                                    solver.reject(new HttpException((Response) result));
                                } else {
                                    solver.resolve(result);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Resolves true once the call succeeded.
     */
    private <R> Promise<Boolean> succeeded(Observable<R> observable) {
        // Maps any successful value, including null or an empty body, to true, so callers learn
        // only whether the call worked.
        return toPromise(observable).then(new PromiseExec<R, Boolean>() {
            @Override
            public void onCall(@Nullable R result, @NonNull Solver<Boolean> solver) {
                solver.resolve(true);
            }
        });
    }

    /**
     * Runs the call, only logging its failure.
     */
    protected void fire(Observable<?> observable) {
        // Nothing is returned, so the caller cannot wait on the call; a failure reaches only
        // mLogError.
        succeeded(observable).error(mLogError);
    }

    /**
     * Logs the text from handleError, which by default is the throwable's message, through
     * getTwig().e.
     */
    private final ErrorPromise mLogError = new ErrorPromise() {
        @Override
        public void onError(@NonNull Throwable error) {
            mInstance.getTwig().e(handleError(error));
        }
    };

    /**
     * Builds a promise that resolves with the given value when it runs, with no network call, so
     * local answers share the Promise API of the REST calls.
     */
    private static <R> Promise<R> resolved(final R value) {
        return new Promise<>(new PromiseSolver<R>() {
            @Override
            public void onCall(@NonNull Solver<R> solver) {
                solver.resolve(value);
            }
        });
    }

    @Override
    public void setListenerMode(boolean listener) {
        mListenerMode = listener;
    }

    @Override
    public boolean isListenerMode() {
        return mListenerMode;
    }

    /**
     * Listener mode is set before join builds the MediaSDK, so the media engine is created with
     * false.
     */
    @Override
    public Promise<Boolean> listenConference(String uniqueIdentifier) {
        setListenerMode(true);
        return join(uniqueIdentifier);
    }

    /**
     * Joins as a full participant, whatever mode was set before.
     */
    @Override
    public Promise<Boolean> joinCalvofenConference(String id) {
        setListenerMode(false);
        return join(id);
    }

    @Override
    public Promise<Boolean> join(String conferenceId) {
        // The join body carries the conference id and the ANDROID device type. On success the
        // previous conference, if any, is replaced.
        return toPromise(mProvider.joinConference(getUserToken(), new DeviceEvent(conferenceId, DeviceType.ANDROID)))
                .then(new PromiseExec<ResumeConference, Boolean>() {
                    @Override
                    public void onCall(@Nullable ResumeConference result, @NonNull Solver<Boolean> solver) {
                        // Clearing first releases the old media engine and empties users and
                        // invites, so the new state is not mixed with the old. mPendingOffer
                        // survives this clear.
                        closeConference();
                        mConferenceId = result.conferenceId;
                        mAliasId = result.conferenceAlias;
                        mSocketId = result.socketId;
                        mUsers.addAll(result.participants);
                        mMedia = new MediaSDK(!mListenerMode);
                        // A stored offer is replayed now that a conference is current. If it names
                        // the conference just joined, it is answered and cleared; otherwise
                        // onEvent stores it again.
                        if (null != mPendingOffer) onEvent(mPendingOffer);
                        solver.resolve(true);
                    }
                });
    }

    @Override
    public Promise<Boolean> create() {
        // Creating does not join by itself: the promise resolves with whatever
        // mListener.onCreationSuccess returns for the new conference id.
        return joinCreated(mProvider.getCreateConferenceObservable(new CreateConferenceParams()));
    }

    @Override
    public Promise<Boolean> demo() {
        return joinCreated(mProvider.getCreateDemoObservable());
    }

    private <R extends ConferenceResponse> Promise<Boolean> joinCreated(Observable<R> observable) {
        return toPromise(observable).then(new PromiseExec<R, Boolean>() {
            @Override
            public void onCall(@Nullable R result, @NonNull Solver<Boolean> solver) {
                solver.resolve(mListener.onCreationSuccess(result.conferenceId));
            }
        });
    }

    /**
     * Joins the conference that the server replays from the offset.
     */
    @Override
    public Promise<Boolean> replay(String media, long offset) {
        return toPromise(mProvider.getReplayObservable(media, new SdkConferenceReplayBody(offset)))
                .then(new PromiseExec<ReplayConferenceEvent, Boolean>() {
                    @Override
                    public void onCall(@Nullable ReplayConferenceEvent result, @NonNull Solver<Boolean> solver) {
                        // Calls join rather than joinCalvofenConference, so whatever listener mode
                        // was set beforehand stays in effect for the replay.
                        solver.resolve(join(result.conferenceId));
                    }
                });
    }

    @Override
    public Promise<Boolean> leave() {
        // Local state is cleared only after the server accepts the leave; on failure the
        // conference stays live.
        return succeeded(mProvider.leaveConference(mConferenceId)).then(new PromiseExec<Boolean, Boolean>() {
            @Override
            public void onCall(@Nullable Boolean result, @NonNull Solver<Boolean> solver) {
                closeConference();
                solver.resolve(true);
            }
        });
    }

    @Override
    public Promise<Boolean> logout() {
        // Preferences are wiped and the socket closed only after the server accepts the token.
        // Conference fields are left as they are.
        return succeeded(mProvider.getLogOutObservable(getUserToken())).then(new PromiseExec<Boolean, Boolean>() {
            @Override
            public void onCall(@Nullable Boolean result, @NonNull Solver<Boolean> solver) {
                CalvofenPreferences.onLogout();
                mInstance.closeSocket();
                solver.resolve(true);
            }
        });
    }

    @Override
    public Promise<Boolean> sendBroadcastMessage(String message) {
        // Uses the socket id from the last join, which is null before any join.
        return succeeded(mProvider.broadcastMessage(mSocketId, new BroadcastEvent(message)));
    }

    @Override
    public Promise<List<ConferenceRefreshedEvent>> invite(@NonNull final List<String> identifiers) {
        // The id is captured now, so every event names the conference the invite was sent for even
        // if mConferenceId changes before the call returns.
        final String conferenceId = mConferenceId;
        return succeeded(mProvider.getInviteObservable(conferenceId, new SdkConferenceInvitation(identifiers)))
                .then(new PromiseExec<Boolean, List<ConferenceRefreshedEvent>>() {
                    @Override
                    public void onCall(@Nullable Boolean result, @NonNull Solver<List<ConferenceRefreshedEvent>> solver) {
                        List<ConferenceRefreshedEvent> events = new ArrayList<>();
                        // Each identifier yields one event in input order, while the set keeps it
                        // once. Example: inviting a, b, a gives three events and the set {a, b}.
                        for (String identifier : identifiers) {
                            mInvited.add(identifier);
                            events.add(new ConferenceRefreshedEvent(conferenceId, identifier));
                        }
                        solver.resolve(events);
                    }
                });
    }

    @Override
    public Promise<ConferenceUsersInvitedEvent> getInvitedUsers() {
        // Answers from local state only: a copy of the set in invite order, which is empty after a
        // join, leave or resetService.
        return resolved(new ConferenceUsersInvitedEvent(new ArrayList<>(mInvited)));
    }

    @Override
    public Promise<DeclineConferenceResultEvent> decline(final String id) {
        return succeeded(mProvider.getDeclineObservable(id)).then(new PromiseExec<Boolean, DeclineConferenceResultEvent>() {
            @Override
            public void onCall(@Nullable Boolean result, @NonNull Solver<DeclineConferenceResultEvent> solver) {
                solver.resolve(new DeclineConferenceResultEvent(id));
            }
        });
    }

    @Override
    public Promise<GetConferenceStatusEvent> getConferenceStatus(final String recordedConferenceId) {
        // An outer promise is used so failures reject with
        // PromiseGetConferenceStatusErrorEventException. That exception carries a
        // GetConferenceStatusErrorEvent with handleError's message, plus the original throwable as
        // cause.
        return new Promise<>(new PromiseSolver<GetConferenceStatusEvent>() {
            @Override
            public void onCall(@NonNull final Solver<GetConferenceStatusEvent> solver) {
                toPromise(mProvider.getConferenceStatusObservable(recordedConferenceId))
                        .then(new PromiseExec<GetConferenceStatusEvent, Void>() {
                            @Override
                            public void onCall(@Nullable GetConferenceStatusEvent result, @NonNull Solver<Void> next) {
                                solver.resolve(result);
                            }
                        })
                        .error(new ErrorPromise() {
                            @Override
                            public void onError(@NonNull Throwable error) {
                                solver.reject(new PromiseGetConferenceStatusErrorEventException(
                                        new GetConferenceStatusErrorEvent(handleError(error)), error));
                            }
                        });
            }
        });
    }

    @Override
    public Promise<GetConferenceHistoryEvent> conferenceHistory(String id) {
        // The id is passed to the provider's history call as is, and the returned list is wrapped
        // unchanged in one event.
        return toPromise(mProvider.getConferenceHistoryObservable(id))
                .then(new PromiseExec<List<HistoryConference>, GetConferenceHistoryEvent>() {
                    @Override
                    public void onCall(@Nullable List<HistoryConference> result, @NonNull Solver<GetConferenceHistoryEvent> solver) {
                        solver.resolve(new GetConferenceHistoryEvent(result));
                    }
                });
    }

    @Override
    public Promise<Boolean> subscribe(String conferenceAlias) {
        // These subscribe calls report only success or failure; succeeded discards bodies such as
        // the SubscribeConference returned here.
        return succeeded(mProvider.getSubscribeObservable(conferenceAlias));
    }

    @Override
    public Promise<Boolean> unSubscribe() {
        return succeeded(mProvider.getUnSubscribeObservable(getUserToken()));
    }

    @Override
    public Promise<Boolean> subscribeForCall(String conferenceName) {
        return succeeded(mProvider.getSubscribeForCallObservable(conferenceName));
    }

    @Override
    public Promise<Boolean> unSubscribeFromCall(String conferenceId) {
        return succeeded(mProvider.getUnSubscribeFromCallObservable(conferenceId));
    }

    /**
     * The recording state comes from the server's RecordingStatusUpdated events.
     */
    @Override
    public void toggleRecording() {
        // Example: while mRecording is false the start call is sent. The flag flips only when a
        // status event for this conference arrives, so a second toggle before then sends start
        // again.
        fire(mRecording ? mProvider.getStopRecordingObservable(mConferenceId)
                : mProvider.getStartRecordingObservable(mConferenceId));
    }

    /**
     * The video of the logged user is named by its id.
     */
    @Override
    public void toggleVideo() {
        // The target state is captured before the call, so the success callback applies the state
        // that was requested rather than re-reading mVideo.
        final boolean video = !mVideo;
        String videoId = CalvofenPreferences.id();
        Observable<?> call = video ? mProvider.getStartVideoObservable(mConferenceId, videoId)
                : mProvider.getStopVideoObservable(mConferenceId, videoId);
        succeeded(call)
                .then(new PromiseExec<Boolean, Void>() {
                    @Override
                    public void onCall(@Nullable Boolean result, @NonNull Solver<Void> solver) {
                        mVideo = video;
                        // The media engine follows the server-accepted state and is skipped when
                        // no conference media exists.
                        if (null != mMedia) mMedia.setVideo(video);
                    }
                }).error(mLogError);
    }

    @Override
    public String getConferenceId() {
        return mConferenceId;
    }

    @Override
    public String getCurrentConferenceId() {
        return getConferenceId();
    }

    @Override
    public String getAliasId() {
        return mAliasId;
    }

    @Override
    public boolean isLive() {
        // True between a successful join and the next closeConference, which leave, a later join
        // and resetService all run.
        return null != mConferenceId;
    }

    @Nullable
    @Override
    public List<DefaultConferenceUser> getConferenceUsers() {
        return mUsers;
    }

    @Override
    public int getConferenceRoomSize() {
        return mUsers.size();
    }

    @Override
    public DefaultConferenceUser findUserById(String id) {
        // Linear scan where the first match wins and an unknown id gives null. Every stored user
        // must have a non-null id, because equals is called on it.
        for (DefaultConferenceUser user : mUsers) {
            if (user.getUserId().equals(id)) return user;
        }
        return null;
    }

    @Override
    public boolean mute(boolean mute) {
        // False only when no media engine exists; otherwise the flag goes to MediaSDK and true is
        // reported whatever the engine does.
        if (null == mMedia) return false;
        mMedia.mute(mute);
        return true;
    }

    @Override
    public boolean isMuted() {
        return null != mMedia && mMedia.isMuted();
    }

    @Override
    public boolean muteUser(String userId, boolean mute) {
        // Muting sets the peer's gain to MUTE_FACTOR, and isUserMuted checks for exactly that
        // gain.
        return null != mMedia && mMedia.setPeerGain(userId, mute ? MUTE_FACTOR : UNMUTE_FACTOR);
    }

    @Override
    public boolean isUserMuted(String userId) {
        return null != mMedia && mMedia.getPeerGain(userId) == MUTE_FACTOR;
    }

    @Override
    public boolean setUserPosition(String userId, double x, double y) {
        return null != mMedia && mMedia.setPeerPosition(userId, x, y);
    }

    @Override
    public int getSdkPeerVuMeter(String peerId) {
        return null == mMedia ? 0 : mMedia.getPeerVuMeter(peerId);
    }

    /**
     * The loudest participant, or null when none is heard.
     */
    @Override
    public String currentSpeaker() {
        // Only levels above 0 count, and a tie keeps the earlier user in mUsers order. Example:
        // levels 0, 7, 7 give the second user, while all zeros or no media engine give null.
        String speaker = null;
        int loudest = 0;
        for (DefaultConferenceUser user : mUsers) {
            int level = getSdkPeerVuMeter(user.getUserId());
            if (level > loudest) {
                loudest = level;
                speaker = user.getUserId();
            }
        }
        return speaker;
    }

    @Override
    public Promise<Boolean> switchCamera() {
        // Resolves at once, with false when no media engine exists.
        return resolved(null != mMedia && mMedia.switchCamera());
    }

    @Override
    public boolean attachMediaStream(MediaStream mediaStream, VideoRenderer.Callbacks renderer) {
        return null != mMedia && mMedia.attachMediaStream(mediaStream, renderer);
    }

    @Override
    public boolean unAttachMediaStream(MediaStream mediaStream, VideoRenderer.Callbacks renderer) {
        return null != mMedia && mMedia.unAttachMediaStream(mediaStream, renderer);
    }

    @Override
    public EglBase.Context getEglContext() {
        return null == mMedia ? null : mMedia.getEglContext();
    }

    @Override
    public boolean setTimeOut(long timeout) {
        // The timeout is stored in preferences rather than on this object, so resetService does
        // not clear it; the method always reports true.
        CalvofenPreferences.setConferenceTimeout(timeout);
        return true;
    }

    @Override
    public long getTimeout() {
        return CalvofenPreferences.conferenceTimeout();
    }

    @Override
    public void register() {
        // Until this runs, none of the onEvent handlers below receive events. unregister stops all
        // of them at once.
        getEventBus().register(this);
    }

    @Override
    public void unregister() {
        getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConferenceUserAdded event) {
        // Events for other conferences are ignored, and a user id already present keeps its entry,
        // so repeated events add no duplicates.
        if (isCurrent(event.conferenceId) && null == findUserById(event.userId)) {
            mUsers.add(new DefaultConferenceUser(event.userId, event.name));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParticipantUpdated event) {
        // Updates for other conferences or unknown users are dropped. LEFT removes the entry; any
        // other status overwrites the stored one.
        DefaultConferenceUser user = isCurrent(event.conferenceId) ? findUserById(event.userId) : null;
        if (null == user) return;

        if (LEFT.equals(event.status)) {
            mUsers.remove(user);
        } else {
            user.status = event.status;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordingStatusUpdateEvent event) {
        if (isCurrent(event.conferenceId)) mRecording = event.recording;
    }

    /**
     * The media engine answers the offer of the current conference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfferCreated event) {
        // An offer for another conference, or one that comes while none is joined, replaces any
        // earlier pending offer, so only the latest is kept for replay.
        if (!isCurrent(event.conferenceId)) {
            mPendingOffer = event;
            return;
        }
        // Clearing the slot keeps a later join from replaying an offer that was already answered.
        // The answer goes out through fire, so its failure is only logged.
        mPendingOffer = null;
        fire(mProvider.answerConference(getUserToken(), mConferenceId, mMedia.createAnswer(event.description)));
    }

    private boolean isCurrent(String conferenceId) {
        // A null id never matches, even while no conference is joined and mConferenceId is null
        // too.
        return null != conferenceId && conferenceId.equals(mConferenceId);
    }

    /**
     * Releases the media engine before dropping the reference, and clears every per-conference
     * field. mPendingOffer and mListenerMode are kept for the next join.
     */
    private void closeConference() {
        if (null != mMedia) mMedia.release();
        mMedia = null;
        mConferenceId = null;
        mAliasId = null;
        mSocketId = null;
        mRecording = false;
        mVideo = false;
        mUsers.clear();
        mInvited.clear();
    }

    @Override
    public void resetService() {
        // After this the next join uses full participant mode and has no stored offer to replay.
        closeConference();
        mPendingOffer = null;
        mListenerMode = false;
    }
}
