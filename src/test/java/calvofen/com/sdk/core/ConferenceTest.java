/*
 * Drives ConferenceService end to end between two SDK instances, ann and bob, against the local
 * backend that SdkTestCase starts. Most tests log both users in through twoUsers, and many then
 * let ann create a conference that bob joins through bothIn, before checking room size, user
 * lists, messages, invitations, subscriptions, recording, video and audio controls. Asynchronous
 * results are read with get, which waits for each promise and rethrows its rejection, and with
 * await, which polls a condition while the main looper runs. Events posted by the SDKs are read
 * back from the list the test case's EventBus subscriber fills.
 */
package calvofen.com.sdk.core;

import static org.junit.Assert.*;

import com.calvofen.android.media.MediaStream;

import java.util.List;

import org.junit.Test;
import org.webrtc.VideoRenderer;

import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.core.services.ConferenceService;
import calvofen.com.sdk.events.promises.PromiseGetConferenceStatusErrorEventException;
import calvofen.com.sdk.events.success.ConferenceRefreshedEvent;
import calvofen.com.sdk.events.success.ConferenceUpdated;
import calvofen.com.sdk.json.BroadcastEvent;
import calvofen.com.sdk.json.InvitationReceivedEvent;
import calvofen.com.sdk.json.RecordingStatusUpdateEvent;
import calvofen.com.sdk.models.impl.DefaultConferenceUser;

/**
 * Conferences between two logged-in users, ann and bob.
 */
public class ConferenceTest extends SdkTestCase {
    /**
     * Set by twoUsers; every test that reads these fields calls it first, either directly or
     * through bothIn.
     */
    private CalvofenSdk ann, bob;
    private ConferenceService annConference, bobConference;
    private String annId, bobId;

    private void twoUsers() {
        bob = loggedIn("bob");
        // CalvofenPreferences.id() holds the id of the most recent login, so each id is read right
        // after its own login, before the next login overwrites it.
        bobId = CalvofenPreferences.id();
        ann = loggedIn("ann");
        annId = CalvofenPreferences.id();
        annConference = ann.getConferenceService();
        bobConference = bob.getConferenceService();
    }

    /** Ann creates a conference that bob joins. */
    private String bothIn() throws Throwable {
        twoUsers();
        assertTrue(get(annConference.create()));
        String id = annConference.getConferenceId();
        assertTrue(get(bobConference.joinCalvofenConference(annConference.getAliasId())));
        // Bob's join can resolve before ann has seen him, so waiting for her room size to reach 2
        // keeps later checks of ann's view from racing.
        await(() -> annConference.getConferenceRoomSize() == 2);
        return id;
    }

    @Test
    public void createJoinAndLeave() throws Throwable {
        String id = bothIn();
        assertTrue(annConference.isLive());
        assertEquals(id, annConference.getCurrentConferenceId());
        assertEquals(id, bobConference.getConferenceId());
        assertFalse(bobConference.isListenerMode());
        assertEquals("bob", annConference.findUserById(bobId).name);
        assertEquals(2, bobConference.getConferenceUsers().size());

        assertTrue(get(bobConference.leave()));
        assertFalse(bobConference.isLive());
        assertEquals(0, bobConference.getConferenceRoomSize());
        // Bob's own service resets as soon as his leave resolves, but ann learns of it only
        // through the backend, hence the wait for her room size to fall from 2 to 1.
        await(() -> annConference.getConferenceRoomSize() == 1);
        assertNull(annConference.findUserById(bobId));
    }

    @Test
    public void listenDemoAndReplay() throws Throwable {
        twoUsers();
        // demo() creates a conference whose alias starts with "demo-"; bob then listens to it by
        // id and is marked as a listener.
        assertTrue(get(annConference.demo()));
        assertTrue(annConference.getAliasId().startsWith("demo-"));
        String id = annConference.getConferenceId();
        assertTrue(get(bobConference.listenConference(id)));
        assertTrue(bobConference.isListenerMode());
        assertEquals(id, bobConference.getConferenceId());
        assertTrue(get(annConference.leave()));
        // Replaying the finished conference sets ann's current conference id back to it.
        assertTrue(get(annConference.replay(id, 1000)));
        assertEquals(id, annConference.getConferenceId());

        // resetServices clears the state the earlier steps left on each SDK: the conference id,
        // the room size and the listener flag.
        ann.resetServices();
        bob.resetServices();
        assertNull(annConference.getConferenceId());
        assertEquals(0, annConference.getConferenceRoomSize());
        assertFalse(bobConference.isListenerMode());
    }

    @Test
    public void messagesReachTheOthers() throws Throwable {
        bothIn();
        ann.sendConferenceMessage("hello");
        bob.send(new BroadcastEvent("as an event"));
        // Two BroadcastEvents are expected, one per message; their arrival order is not fixed, so
        // the checks below find them by content.
        await(() -> events(BroadcastEvent.class).size() == 2);
        List<String> messages = List.of(events(BroadcastEvent.class).get(0).message, events(BroadcastEvent.class).get(1).message);
        assertTrue(messages.contains("hello"));
        // With two entries, 1 - indexOf("hello") picks the other one: index 0 gives 1 and index 1
        // gives 0.
        String sent = messages.get(1 - messages.indexOf("hello"));
        // The event bob sent arrives with its message holding that event as JSON, which decode
        // turns back into a BroadcastEvent.
        assertEquals("as an event", ((BroadcastEvent) ann.decode(sent)).message);
        get(bobConference.leave());
        // Once bob has left, a broadcast is rejected through the promise with
        // IllegalArgumentException, which get rethrows.
        try {
            get(bobConference.sendBroadcastMessage("nobody"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void invitationsAreSentRemindedAndDeclined() throws Throwable {
        twoUsers();
        assertTrue(get(annConference.create()));
        String id = annConference.getConferenceId();
        // invite resolves to one ConferenceRefreshedEvent per invited user, naming that user.
        List<ConferenceRefreshedEvent> refreshed = get(annConference.invite(List.of(bobId)));
        assertEquals(1, refreshed.size());
        assertEquals(bobId, refreshed.get(0).userId);
        assertEquals(List.of(bobId), get(annConference.getInvitedUsers()).users);
        // Bob gets the invitation as an InvitationReceivedEvent; the reminder below produces a
        // second one.
        await(() -> events(InvitationReceivedEvent.class).size() == 1);
        ann.sendConferenceReminder(List.of(id));
        await(() -> events(InvitationReceivedEvent.class).size() == 2);
        // decline resolves to a response naming the declined conference.
        assertEquals(id, get(bobConference.decline(id)).conferenceId);
        // Declining the same conference a second time is refused by the backend with HTTP 403.
        try {
            get(bobConference.decline(id));
            fail();
        } catch (retrofit2.adapter.rxjava.HttpException expected) {
            assertEquals(403, expected.code());
        }
    }

    @Test
    public void statusAndHistory() throws Throwable {
        String id = bothIn();
        assertTrue(get(annConference.getConferenceStatus(id)).live);
        // A conference that ann created and bob joined has three history entries.
        assertEquals(3, get(annConference.conferenceHistory(id)).history.size());
        // An unknown id rejects with PromiseGetConferenceStatusErrorEventException, whose event
        // message carries the 404 status.
        try {
            get(annConference.getConferenceStatus("unknown"));
            fail();
        } catch (PromiseGetConferenceStatusErrorEventException expected) {
            assertTrue(expected.getEvent().message.contains("404"));
        }
    }

    @Test
    public void subscribersHearOfStatusChanges() throws Throwable {
        twoUsers();
        assertTrue(get(annConference.create()));
        String alias = annConference.getAliasId();
        // Ann leaves so the conference is no longer live before bob subscribes to its status and
        // to calls on the alias.
        assertTrue(get(annConference.leave()));
        assertTrue(get(bobConference.subscribe(alias)));
        assertTrue(get(bobConference.subscribeForCall(alias)));
        assertTrue(get(annConference.join(alias)));
        // Ann rejoining makes the conference live again, which reaches the subscriber as a single
        // ConferenceUpdated event.
        await(() -> events(ConferenceUpdated.class).size() == 1);
        assertTrue(events(ConferenceUpdated.class).get(0).live);
        // unSubscribe takes no alias, while unSubscribeFromCall needs the alias it was subscribed
        // with.
        assertTrue(get(bobConference.unSubscribe()));
        assertTrue(get(bobConference.unSubscribeFromCall(alias)));
    }

    @Test
    public void recordingAndVideoToggle() throws Throwable {
        String id = bothIn();
        annConference.toggleRecording();
        // Both participants get each recording change, so two events with recording true are
        // awaited, then two with recording false.
        await(() -> events(RecordingStatusUpdateEvent.class).stream().filter(e -> e.recording).count() == 2);
        annConference.toggleRecording();
        await(() -> events(RecordingStatusUpdateEvent.class).stream().filter(e -> !e.recording).count() == 2);

        // switchCamera resolves false while video is off; once toggleVideo takes effect it
        // resolves true, which switched polls for.
        assertFalse(get(annConference.switchCamera()));
        annConference.toggleVideo();
        // backend.isVideoOn reads the server's record, so each toggle is checked where it lands
        // rather than in local state.
        await(() -> backend.isVideoOn(id, annId));
        await(() -> switched(annConference));
        annConference.toggleVideo();
        await(() -> !backend.isVideoOn(id, annId));
    }

    /**
     * Wraps the throwing get so it fits the BooleanSupplier that await takes; any rejection fails
     * the test as an AssertionError.
     */
    private static boolean switched(ConferenceService conference) {
        try {
            return get(conference.switchCamera());
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mediaControls() throws Throwable {
        // An SDK that never logged in has no conference, so mute(true) returns false.
        assertFalse(new CalvofenSdk(org.robolectric.RuntimeEnvironment.getApplication(), "app", "secret",
                new calvofen.com.sdk.json.UserInfo("x", "x", null), false).getConferenceService().mute(true));
        twoUsers();
        assertTrue(get(annConference.create()));
        // Both SDKs post on one EventBus here: bob's socket is closed, so only ann's offer is answered.
        bob.closeSocket();
        assertTrue(get(bobConference.join(annConference.getConferenceId())));
        assertTrue(annConference.mute(true));
        assertTrue(annConference.isMuted());
        // Bob's VU meter rising above zero on ann's side shows his audio arrives; he is then
        // reported as the current speaker.
        await(() -> annConference.getSdkPeerVuMeter(bobId) > 0);
        assertEquals(bobId, annConference.currentSpeaker());

        // Muting bob locally drops his meter to 0 and leaves no current speaker, and unmuting
        // clears the muted flag again.
        assertTrue(annConference.muteUser(bobId, true));
        assertTrue(annConference.isUserMuted(bobId));
        assertEquals(0, annConference.getSdkPeerVuMeter(bobId));
        assertNull(annConference.currentSpeaker());
        assertTrue(annConference.muteUser(bobId, false));
        assertFalse(annConference.isUserMuted(bobId));

        // setUserPosition succeeds only for a user in the conference; an unknown id returns false.
        assertTrue(annConference.setUserPosition(bobId, 1, 2));
        assertFalse(annConference.setUserPosition("nobody", 1, 2));
        VideoRenderer.Callbacks renderer = new VideoRenderer.Callbacks() { };
        // Attaching and then detaching a stream and renderer succeeds once; a second detach of the
        // same pair returns false since nothing is attached.
        assertTrue(annConference.attachMediaStream(new MediaStream(bobId), renderer));
        assertTrue(annConference.unAttachMediaStream(new MediaStream(bobId), renderer));
        assertFalse(annConference.unAttachMediaStream(new MediaStream(bobId), renderer));
        assertNotNull(annConference.getEglContext());

        get(bobConference.leave());
        // After bob leaves, his meter on ann's side returns to 0; ann's own leave then resets her
        // mute flag and releases the EGL context.
        await(() -> annConference.getSdkPeerVuMeter(bobId) == 0);
        get(annConference.leave());
        assertFalse(annConference.isMuted());
        assertNull(annConference.getEglContext());
    }

    @Test
    public void timeoutIsStoredInTheSettings() {
        // The SDK never logs in here, yet the timeout is stored: the service reports it and
        // CalvofenPreferences persists it.
        ConferenceService conference = sdk("app", "ann").getConferenceService();
        assertTrue(conference.setTimeOut(30000));
        assertEquals(30000, conference.getTimeout());
        assertEquals(30000, CalvofenPreferences.conferenceTimeout());
    }
}
