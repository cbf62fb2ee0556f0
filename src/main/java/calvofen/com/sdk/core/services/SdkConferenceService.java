/*
 * Declares the operations a conference backend exposes. These cover joining, creating, leaving and
 * replaying conferences; muting the local user or others and placing them in space; attaching
 * media streams to WebRTC renderers; and invitations and subscriptions. Calls that involve the
 * network return a Promise of a result or event, while local state queries return plain values.
 */
package calvofen.com.sdk.core.services;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calvofen.android.media.MediaStream;

import eu.codlab.simplepromise.Promise;

import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

import calvofen.com.sdk.events.success.ConferenceRefreshedEvent;
import calvofen.com.sdk.events.success.ConferenceUsersInvitedEvent;
import calvofen.com.sdk.events.success.DeclineConferenceResultEvent;
import calvofen.com.sdk.events.success.GetConferenceHistoryEvent;
import calvofen.com.sdk.events.success.GetConferenceStatusEvent;
import calvofen.com.sdk.models.abs.ConferenceUser;
import calvofen.com.sdk.models.impl.DefaultConferenceUser;

public interface SdkConferenceService {
    void setListenerMode(boolean listener);

    Promise<Boolean> listenConference(String uniqueIdentifier);

    int getSdkPeerVuMeter(String peerId);

    String getCurrentConferenceId();

    int getConferenceRoomSize();

    Promise<GetConferenceHistoryEvent> conferenceHistory(String id);

    String currentSpeaker();

    ConferenceUser findUserById(String id);

    Promise<Boolean> sendBroadcastMessage(String message);

    Promise<Boolean> leave();

    Promise<Boolean> join(String conferenceId);

    Promise<Boolean> joinCalvofenConference(String id);

    void register();

    void unregister();

    Promise<Boolean> create();

    Promise<Boolean> demo();

    Promise<Boolean> logout();

    Promise<Boolean> replay(String media, long offset);

    boolean mute(boolean mute);

    boolean isMuted();

    boolean isUserMuted(String userId);

    Promise<GetConferenceStatusEvent> getConferenceStatus(String recordedConferenceId);

    //CONFERENCE
    boolean muteUser(String userId, boolean mute);

    String getAliasId();

    Promise<Boolean> switchCamera();

    String getConferenceId();

    void toggleRecording();

    boolean setUserPosition(String userId, double x, double y);

    /**
     * May return null, so callers must check before iterating.
     */
    @Nullable
    List<DefaultConferenceUser> getConferenceUsers();

    void toggleVideo();

    boolean isLive();

    boolean isListenerMode();

    Promise<Boolean> subscribe(String conferenceAlias);

    Promise<Boolean> unSubscribe();

    Promise<Boolean> subscribeForCall(String conferenceName);

    Promise<Boolean> unSubscribeFromCall(String conferenceId);

    /**
     * Both attach and detach take the stream and renderer callbacks and report success as a
     * boolean.
     */
    boolean attachMediaStream(MediaStream mediaStream, VideoRenderer.Callbacks renderer);

    boolean unAttachMediaStream(MediaStream mediaStream, VideoRenderer.Callbacks renderer);

    Promise<DeclineConferenceResultEvent> decline(String id);

    /**
     * The list must be non-null; the promise yields a list of ConferenceRefreshedEvent.
     */
    Promise<List<ConferenceRefreshedEvent>> invite(@NonNull List<String> identifiers);

    EglBase.Context getEglContext();

    boolean setTimeOut(long timeout);

    long getTimeout();

    Promise<ConferenceUsersInvitedEvent> getInvitedUsers();

    /**
     * Interface fields are implicitly public static final, so both constants are shared by every
     * implementation.
     */
    int MUTE_FACTOR = 10000;

    int UNMUTE_FACTOR = 1;
}
