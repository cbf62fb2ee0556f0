/*
 * Checks what a presentation service built on AbstractPresentationService gets from internalCall,
 * consumeInternalCall and tryUnlock, using a small recording service declared inside the test. The
 * service's start sends its request through internalCall. startAndWait chains that call into a
 * solver kept in the pending map under the current conference id. onEvent, fed by the event bus,
 * hands each recording event to tryUnlock with the event's conference id. The test runs the two
 * rejected calls first, then the accepted call, then the wait for an event.
 */
package calvofen.com.sdk.core.services.abstracts;

import static org.junit.Assert.*;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import java.util.HashMap;

import calvofen.com.sdk.core.CalvofenSdk;
import calvofen.com.sdk.core.CalvofenSdkTemplate;
import calvofen.com.sdk.core.SdkTestCase;
import calvofen.com.sdk.json.RecordingStatusUpdateEvent;
import eu.codlab.simplepromise.Promise;
import eu.codlab.simplepromise.solve.Solver;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * A presentation service of the test's own, over the recording endpoint.
 */
public class PresentationServiceTest extends SdkTestCase {
    public interface IRecordingRService {
        @POST("v1/conferences/{conferenceId}/recording/start")
        Observable<Response<ResponseBody>> start(@Path("conferenceId") String conferenceId);
    }

    public static class RecordingService extends AbstractPresentationService<IRecordingRService> {
        /**
         * Solvers still waiting for a recording event, keyed by conference id. The test reads this
         * map directly to see it fill and empty.
         */
        private final HashMap<String, Solver<RecordingStatusUpdateEvent>> pending = new HashMap<>();

        RecordingService(CalvofenSdkTemplate instance) {
            super(instance, IRecordingRService.class);
            // Without this registration onEvent never runs, so the solver parked by startAndWait
            // would never resolve.
            getEventBus().register(this);
        }

        Promise<Response<ResponseBody>> start(String conferenceId) {
            return internalCall(getService().start(conferenceId));
        }

        Promise<RecordingStatusUpdateEvent> startAndWait() {
            // getConferenceId gives both the path id of the request and the pending key, so only
            // an event carrying that same conferenceId can match it in onEvent.
            return new Promise<>(solver -> consumeInternalCall(solver, getConferenceId(), pending, start(getConferenceId())));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RecordingStatusUpdateEvent event) {
            tryUnlock(event.conferenceId, event, pending);
        }
    }

    @Test
    public void internalCallsNeedAConferenceAndA2xx() throws Throwable {
        CalvofenSdk ann = loggedIn("ann");
        RecordingService service = new RecordingService(ann);
        // Ann has no conference yet, so this call must hit the "Not in conference" guard.
        try {
            get(service.start("any"));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Not in conference", expected.getMessage());
        }

        // Bob creates a conference first, giving an existing id that is not Ann's current one.
        CalvofenSdk bob = loggedIn("bob");
        assertTrue(get(bob.getConferenceService().create()));
        String other = bob.getConferenceService().getConferenceId();
        assertTrue(get(ann.getConferenceService().create()));
        String id = ann.getConferenceService().getConferenceId();
        // Starting a recording on Bob's conference while Ann is in her own is refused with an
        // "invalid state" message.
        try {
            get(service.start(other));
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("invalid state"));
        }
        // The same call with Ann's own conference id succeeds.
        assertEquals(200, get(service.start(id)).code());

        // The solver waits from the call's success on: the next recording change resolves it.
        Promise<RecordingStatusUpdateEvent> waiting = service.startAndWait();
        // Toggling only after the solver is in the map keeps the event from arriving before
        // anything waits for it.
        await(() -> service.pending.containsKey(id));
        ann.getConferenceService().toggleRecording();
        assertEquals(id, get(waiting).conferenceId);
        // tryUnlock removed the entry when it resolved it, so nothing is left waiting.
        assertTrue(service.pending.isEmpty());
    }
}
