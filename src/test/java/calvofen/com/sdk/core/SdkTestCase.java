/*
 * Base for the SDK tests: before each test it starts a local backend, points the SDK's server
 * properties at it and subscribes to every event on a fresh default EventBus; after each test it
 * closes every tracked SDK socket and stops the backend. Tests build SDKs through sdk or loggedIn
 * so they are tracked for cleanup. They then wait with await, which polls a condition while
 * advancing the paused main looper, and with get, which turns a promise into a returned value or a
 * thrown rejection.
 */
package calvofen.com.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calvofen.com.sdk.backend.CalvofenBackend;
import calvofen.com.sdk.json.UserInfo;
import eu.codlab.simplepromise.Promise;

/**
 * Starts the backend stand-in, points the SDK at it, and waits on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected CalvofenBackend backend;
    /**
     * Every event delivered to onEvent, in delivery order; reads and writes lock on the list
     * itself.
     */
    protected final List<Object> events = new ArrayList<>();
    private final List<CalvofenSdk> sdks = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // A new default EventBus for each test: Robolectric drops what the old one left queued on
        // the main looper, which would stall its main-thread deliveries.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static field makes the next EventBus.getDefault() build a new bus.
        bus.setAccessible(true);
        bus.set(null, null);
        backend = new CalvofenBackend("app", "secret");
        backend.start();
        // CalvofenServerUrl reads these properties when it is constructed, so SDKs created after
        // this point talk to this backend.
        System.setProperty("calvofen.server_url", backend.url());
        System.setProperty("calvofen.server_port", backend.port());
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() throws Exception {
        for (CalvofenSdk sdk : sdks) sdk.closeSocket();
        backend.shutdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Filters by runtime type and copies under the lock, so the caller gets a snapshot that later
     * deliveries do not change.
     */
    protected <E> List<E> events(Class<E> type) {
        List<E> found = new ArrayList<>();
        synchronized (events) {
            for (Object event : events) if (type.isInstance(event)) found.add(type.cast(event));
        }
        return found;
    }

    protected CalvofenSdk sdk(String appId, String name) {
        CalvofenSdk sdk = new CalvofenSdk(RuntimeEnvironment.getApplication(), appId, "secret",
                new UserInfo(name, "ext-" + name, null), false);
        sdks.add(sdk);
        return sdk;
    }

    /** A logged-in SDK whose socket is open. */
    protected CalvofenSdk loggedIn(String name) {
        CalvofenSdk sdk = sdk("app", name);
        sdk.openSdkSession();
        await(sdk::isSocketOpen);
        return sdk;
    }

    protected static void await(BooleanSupplier condition) {
        // Deadline of 10 seconds; each pass advances the main looper by 50 ms of scheduled time
        // and sleeps 5 ms of real time so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the promise; returns its value, or throws its rejection. */
    protected static <T> T get(Promise<T> promise) throws Throwable {
        // Filled by the promise callbacks; await below stops once either one is set.
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The value is boxed in an array so that a promise resolving to null still counts as a
        // result for the wait below.
        promise.then((value, solver) -> result.set(new Object[]{value}));
        promise.error(error::set);
        await(() -> null != result.get() || null != error.get());
        if (null != error.get()) throw error.get();
        @SuppressWarnings("unchecked") T value = (T) ((Object[]) result.get())[0];
        return value;
    }
}
