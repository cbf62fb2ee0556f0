/*
 * Runs the SDK end to end under Robolectric against a local CalvofenBackend. It points the SDK at
 * the backend through system properties, opens a session and waits for the socket, then creates a
 * conference, broadcasts a message, leaves and logs out, printing each result. The SDK settles its
 * promises on the main looper, so nothing resolves unless that looper is driven. await drives it,
 * and get uses await to turn a promise into a plain value.
 */
package calvofen.com.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calvofen.com.sdk.backend.CalvofenBackend;
import calvofen.com.sdk.core.CalvofenSdk;
import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.core.services.ConferenceService;
import calvofen.com.sdk.json.UserInfo;
import eu.codlab.simplepromise.Promise;

/**
 * The SDK as an app uses it, with Robolectric as the Android host and the backend stand-in as the
 * server: log in, create a conference, send a message, leave and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        CalvofenBackend backend = new CalvofenBackend("my-app", "my-secret");
        backend.start();
        // The address and port are set before the SDK constructor runs.
        System.setProperty("calvofen.server_url", backend.url());
        System.setProperty("calvofen.server_port", backend.port());

        CalvofenSdk sdk = new CalvofenSdk(RuntimeEnvironment.getApplication(), "my-app", "my-secret",
                new UserInfo("Ada", "ada-1", null), false);
        sdk.openSdkSession();
        // If the socket does not open within 10 seconds, await returns anyway and the next line
        // prints false.
        await(sdk::isSocketOpen);
        System.out.println("logged in as " + CalvofenPreferences.id() + ", socket open: " + sdk.isSocketOpen());

        ConferenceService conference = sdk.getConferenceService();
        System.out.println("conference created and joined: " + get(conference.create()));
        System.out.println("conference " + conference.getConferenceId() + ", alias " + conference.getAliasId()
                + ", live " + conference.isLive() + ", " + conference.getConferenceRoomSize() + " user(s)");
        System.out.println("message sent: " + get(conference.sendBroadcastMessage("hello")));
        System.out.println("left: " + get(conference.leave()) + ", live " + conference.isLive());
        System.out.println("logged out: " + get(sdk.logout()) + ", socket open: " + sdk.isSocketOpen());
        backend.shutdown();
    }

    /**
     * Polls the condition until it holds or the 10000 ms wall-clock deadline passes, and never
     * throws on timeout. Each pass idles the main looper for 50 ms of simulated time, so
     * main-thread deliveries run. It then sleeps 5 ms of real time so background io threads can
     * progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private static <T> Object get(Promise<T> promise) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        promise.then((value, solver) -> result.set(value));
        promise.error(error -> result.set("failed: " + error));
        // Both callbacks store into the same reference, so the wait ends on success or failure. A
        // promise that resolves with null never ends the wait: get returns null after the full 10
        // seconds.
        await(() -> null != result.get());
        return result.get();
    }
}
