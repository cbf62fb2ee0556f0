/*
 * Covers SDK start-up, login, token refresh, the session cookie, the websocket proxy's reconnect
 * rules, event subscribers, the upload token, settings storage and event decoding. Most tests use
 * the local backend and event list from SdkTestCase. The proxy tests build WebSocketProxy
 * directly, pointing it at an unreachable port or at the backend socket, and reach its private
 * adapter by reflection to trigger disconnects without a network. Timing checks read the paused
 * main looper's schedule instead of waiting in real time.
 */
package calvofen.com.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import calvofen.com.sdk.core.network.websocket.ConnectListener;
import calvofen.com.sdk.core.network.websocket.SocketListener;
import calvofen.com.sdk.core.network.websocket.WebSocketProxy;
import calvofen.com.sdk.core.network.websocket.WebSocketProxyState;
import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.core.preferences.SharedPreferencesCacheWrapper;
import calvofen.com.sdk.core.services.AudioService;
import calvofen.com.sdk.core.services.ConferenceService;
import calvofen.com.sdk.events.error.GetUploadTokenErrorEvent;
import calvofen.com.sdk.events.error.NewLoginRequiredEvent;
import calvofen.com.sdk.events.success.GetTokenUploadSuccessEvent;
import calvofen.com.sdk.events.success.SocketConnectedEvent;
import calvofen.com.sdk.events.success.SocketStateChangeEvent;
import calvofen.com.sdk.json.BroadcastEvent;
import calvofen.com.sdk.json.Event;
import calvofen.com.sdk.json.UserInfo;
import calvofen.com.sdk.utils.CalvofenServerUrl;

/**
 * Start, login, tokens, cookie, socket, subscribers, upload token, settings and events.
 */
public class SessionTest extends SdkTestCase {
    @Test
    public void startRegistersServicesAndInitialisesSettings() {
        CalvofenSdk sdk = sdk("app", "ann");
        // Creating an SDK, without logging in, already sets up the conference, audio and
        // screen-share services.
        assertTrue(sdk.getConferenceService() instanceof ConferenceService);
        assertTrue(sdk.getAudioService() instanceof AudioService);
        assertNotNull(sdk.getScreenShareService());
        // Start-up also writes the manifest URL from the kernel resources into the "main" shared
        // preferences.
        SharedPreferences main = RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.calvofen.kernel.R.string.manifestUrl),
                main.getString(CalvofenPreferences.MANIFEST_URL, null));
    }

    @Test
    public void loginSavesTheUserAndOpensTheSocket() {
        CalvofenSdk sdk = loggedIn("ann");
        String ann = CalvofenPreferences.id();
        // Login stores the backend's user id, which carries a "user-" prefix, in
        // CalvofenPreferences.
        assertTrue(ann.startsWith("user-"));
        await(() -> !events(SocketConnectedEvent.class).isEmpty());
        // Logging a second user in on the same SDK replaces the stored id while the socket stays
        // open.
        sdk.logUser(new UserInfo("bob", "ext-bob", null));
        await(() -> !ann.equals(CalvofenPreferences.id()));
        assertTrue(sdk.isSocketOpen());
    }

    @Test
    public void loginFailuresAreReported() throws Exception {
        // An unknown app id makes login fail, which the SDK logs at error level under its own tag.
        sdk("wrong", "ann").openSdkSession();
        await(() -> ShadowLog.getLogsForTag("CalvofenSdk").stream().anyMatch(log -> log.type == Log.ERROR));

        // A connection that breaks during the call reports its IOException.
        MockWebServer dropping = new MockWebServer();
        // This server closes each connection right after reading the request, so the login call
        // breaks mid-exchange.
        dropping.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        dropping.start();
        // Only the port changes, so requests keep the host from startBackend but reach the server
        // above.
        System.setProperty("calvofen.server_port", String.valueOf(dropping.getPort()));
        sdk("app", "cid").openSdkSession();
        await(() -> ShadowLog.getLogsForTag("CalvofenSdk").stream().anyMatch(log -> log.msg.contains("end of stream")));
        dropping.shutdown();

        // A host under the reserved .invalid domain cannot resolve, so the socket ends in the
        // CLOSED state, reported as a SocketStateChangeEvent.
        System.setProperty("calvofen.server_url", "http://calvofen.invalid");
        sdk("app", "bob").openSdkSession();
        await(() -> events(SocketStateChangeEvent.class).stream().anyMatch(e -> e.message.equals("CLOSED")));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallReplayed() {
        CalvofenSdk sdk = loggedIn("ann");
        // With every access token expired, getUploadToken must refresh and replay the call; the
        // token in the success event is also the one saved in preferences.
        backend.expireAccessTokens();
        sdk.getUploadToken();
        await(() -> !events(GetTokenUploadSuccessEvent.class).isEmpty());
        assertEquals(events(GetTokenUploadSuccessEvent.class).get(0).getUploadToken(), CalvofenPreferences.getUploadToken());
    }

    @Test
    public void tokenModeRenewsWithTheCallable() {
        // Built with a callable instead of a secret; the callable fetches an access token from the
        // backend's token endpoint with Basic client credentials, and the socket opening shows the
        // session started through it.
        CalvofenSdk sdk = new CalvofenSdk(RuntimeEnvironment.getApplication(), "stale", () -> {
            Request request = new Request.Builder().url(backend.url() + ":" + backend.port() + "/v1/oauth2/token")
                    .header("Authorization", calvofen.com.sdk.utils.Auth64.serialize("app", "secret"))
                    .post(RequestBody.create(MediaType.get("application/json"), "{\"grantType\":\"client_credentials\"}"))
                    .build();
            String body = new OkHttpClient().newCall(request).execute().body().string();
            return new ObjectMapper().readTree(body).get("accessToken").asText();
        }, new UserInfo("ann", "ext-ann", null), false);
        sdk.openSdkSession();
        await(sdk::isSocketOpen);
        sdk.closeSocket();
    }

    @Test
    public void loginCookieIsRetrieved() {
        CalvofenSdk sdk = loggedIn("ann");
        // The stored cookie begins with the session cookie name and "="; splitting on = or ;
        // leaves the bare value at index 1, which retrieveCookie must return.
        assertTrue(CalvofenPreferences.getLoginCookie().startsWith("calvofen_session="));
        assertEquals(CalvofenPreferences.getLoginCookie().split("[=;]")[1], sdk.getCalvofenHttp().retrieveCookie());
    }

    @Test
    public void socketReconnectsAfterADropAndCloses() {
        CalvofenSdk sdk = loggedIn("ann");
        // Dropping the backend's sockets closes the SDK's socket; it reopens without help, giving
        // a second SocketConnectedEvent.
        backend.dropSockets();
        await(() -> !sdk.isSocketOpen());
        await(() -> sdk.isSocketOpen() && events(SocketConnectedEvent.class).size() == 2);
        // closeSocket leaves no reconnect pending, so the socket reads as closed at once.
        sdk.closeSocket();
        assertFalse(sdk.isSocketOpen());
    }

    @Test
    public void reconnectsAtMostFiveTimesInARow() throws Exception {
        List<String> calls = new ArrayList<>();
        // Port 1 on localhost is a URL nothing answers; this test never connects and only drives
        // the adapter.
        WebSocketProxy proxy = new WebSocketProxy(RuntimeEnvironment.getApplication(), null, "ws://127.0.0.1:1/");
        proxy.addListener(new SocketListener() {
            public void onConnect(WebSocket websocket) { }
            public void onTextMessage(String text) { }
            public void onError(WebSocketException exception) { }
            public void onClose() { }
            public void onStateChanged(WebSocketState state) { }
            public void onDisconnected() {
                calls.add("disconnected");
            }
        });
        // mAdapter is the proxy's private websocket callback; calling its onDisconnected with
        // closedByServer true acts as a drop from the server.
        Field adapter = WebSocketProxy.class.getDeclaredField("mAdapter");
        adapter.setAccessible(true);
        // Each of the first five drops in a row schedules a reconnect, leaving the state
        // CONNECTING.
        for (int drop = 1; drop <= 5; drop++) {
            ((WebSocketAdapter) adapter.get(proxy)).onDisconnected(null, null, null, true);
            assertEquals(WebSocketProxyState.CONNECTING, proxy.getState());
        }
        ((WebSocketAdapter) adapter.get(proxy)).onDisconnected(null, null, null, true);
        // The sixth drop in a row gives up: the state turns CLOSED and the listener hears
        // onDisconnected just once.
        assertEquals(WebSocketProxyState.CLOSED, proxy.getState());
        assertEquals(1, calls.size());
        proxy.cancel();
    }

    /**
     * Records each connect callback by kind, in order, so tests can compare the whole list.
     */
    private static ConnectListener recorder(List<String> calls) {
        return new ConnectListener() {
            public void onConnect(WebSocket websocket) {
                calls.add("connect");
            }

            public void onConnectError(Exception exception) {
                calls.add("error");
            }

            public void onNoNetwork() {
                calls.add("no network");
            }
        };
    }

    @Test
    public void proxyRetriesFailedConnectsThenReportsAndWaitsLongerOffline() {
        List<String> calls = new CopyOnWriteArrayList<>();
        WebSocketProxy proxy = new WebSocketProxy(RuntimeEnvironment.getApplication(), null, "ws://127.0.0.1:1/");
        // Nothing listens on the port, so after its retries the proxy reports a single
        // onConnectError and ends CLOSED.
        proxy.connect("user", "jwt", recorder(calls));
        await(() -> !calls.isEmpty());
        assertEquals(List.of("error"), calls);
        assertEquals(WebSocketProxyState.CLOSED, proxy.getState());

        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, run() schedules its next attempt 2000 ms ahead on the main
        // looper, measured as the gap between the next scheduled task and now.
        shadowOf(manager).setActiveNetworkInfo(null);
        proxy.run();
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertEquals(2000, delay);
        proxy.cancel();
    }

    @Test
    public void proxyJoinsTheTokenToAQueryAndReconnectsOnlyWhenAsked() {
        CalvofenSdk sdk = loggedIn("ann");
        // The tokens come from the logged-in SDK, whose own socket is then closed so the proxy
        // below holds the only connection.
        String userToken = sdk.getCalvofenHttp().getToken(), jwtToken = sdk.getCalvofenHttp().getJwtToken();
        sdk.closeSocket();
        List<String> calls = new CopyOnWriteArrayList<>();
        WebSocketProxy proxy = new WebSocketProxy(RuntimeEnvironment.getApplication(), null,
                new CalvofenServerUrl(sdk).getSocketUrl() + "?v=1");
        proxy.connect(userToken, jwtToken, recorder(calls));
        await(proxy::isOpen);

        // A disconnect cancels the reconnect that the drop posted; a later connect opens again.
        backend.dropSockets();
        await(() -> WebSocketProxyState.CONNECTING == proxy.getState() && !proxy.isOpen());
        proxy.disconnect();
        // Two seconds of looper time would run the reconnect the drop posted; the state staying
        // CLOSED shows disconnect removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WebSocketProxyState.CLOSED, proxy.getState());
        proxy.connect(userToken, jwtToken, recorder(calls));
        // The second connect calls onConnect again, so the recorder ends with two "connect"
        // entries and no error.
        await(() -> calls.size() == 2);
        assertEquals(List.of("connect", "connect"), calls);
        assertTrue(proxy.isOpen());
        proxy.cancel();
    }

    /**
     * Its handler takes only SocketStateChangeEvent, so other events posted on the bus do not
     * reach it.
     */
    public static class Subscriber {
        final List<String> states = new ArrayList<>();

        @Subscribe
        public void onEvent(SocketStateChangeEvent event) {
            states.add(event.message);
        }
    }

    @Test
    public void registeredSubscribersReceiveEventsUntilUnregistered() {
        CalvofenSdk sdk = sdk("app", "ann");
        Subscriber subscriber = new Subscriber();
        // Registering the same subscriber a second time still returns true.
        assertTrue(sdk.register(RuntimeEnvironment.getApplication(), subscriber));
        assertTrue(sdk.register(RuntimeEnvironment.getApplication(), subscriber));
        // The first closeSocket reaches the subscriber; after unregister the second does not,
        // leaving a single "CLOSED".
        sdk.closeSocket();
        sdk.unregister(subscriber);
        sdk.closeSocket();
        assertEquals(List.of("CLOSED"), subscriber.states);
    }

    @Test
    public void uploadTokenForbiddenAsksForANewLogin() throws Throwable {
        CalvofenSdk sdk = loggedIn("ann");
        assertTrue(get(sdk.logout()));
        assertEquals("", CalvofenPreferences.id());
        assertFalse(sdk.isSocketOpen());
        // After logout the backend refuses the upload token; the SDK posts NewLoginRequiredEvent
        // before GetUploadTokenErrorEvent, as the index comparison below checks.
        sdk.getUploadToken();
        await(() -> !events(GetUploadTokenErrorEvent.class).isEmpty());
        assertTrue(events.indexOf(events(NewLoginRequiredEvent.class).get(0))
                < events.indexOf(events(GetUploadTokenErrorEvent.class).get(0)));
    }

    @Test
    public void settingsUseTheDefaultOrACustomProvider() throws Exception {
        // Clearing the static preferences field exposes the values read before init: a null id, a
        // -1 timeout, a 0 delay and not logged in.
        Field provider = CalvofenPreferences.class.getDeclaredField("preferences");
        provider.setAccessible(true);
        provider.set(null, null);
        assertNull(CalvofenPreferences.id());
        assertEquals(-1L, CalvofenPreferences.conferenceTimeout());
        assertEquals(0, CalvofenPreferences.delayMs());
        assertFalse(CalvofenPreferences.isLoggedIn());

        Context context = RuntimeEnvironment.getApplication();
        // With login, cookie, account type and id set, the user counts as logged in; onLogout ends
        // that state but keeps the account type.
        CalvofenPreferences.init(context);
        CalvofenPreferences.setLogin("ann");
        CalvofenPreferences.saveLoginCookie("c=1");
        CalvofenPreferences.setCurrentAccountType(CalvofenPreferences.AccountType.CONNECTED);
        CalvofenPreferences.setId("user-1");
        assertTrue(CalvofenPreferences.isLoggedIn());
        CalvofenPreferences.setLastAddressBookImport(new Date(42));
        assertEquals(new Date(42), CalvofenPreferences.getLastAddresssBookScan());
        CalvofenPreferences.onLogout();
        assertFalse(CalvofenPreferences.isLoggedIn());
        assertEquals(CalvofenPreferences.AccountType.CONNECTED, CalvofenPreferences.accountType());

        SharedPreferences custom = context.getSharedPreferences("custom", Context.MODE_PRIVATE);
        // A custom provider replaces the store: delayMs then reads -1, and writes such as the
        // conference timeout and the app version land in the custom preferences.
        CalvofenPreferences.setCustomPreferencesProvider(context, new SharedPreferencesCacheWrapper(custom));
        assertEquals(-1, CalvofenPreferences.delayMs());
        CalvofenPreferences.setConferenceTimeout(5000);
        assertEquals(5000, custom.getLong(CalvofenPreferences.CONFERENCE_TIMEOUT, 0));
        assertTrue(custom.contains(CalvofenPreferences.APP_VERSION));
    }

    @Test
    public void eventsAreDecodedByTheirType() throws Exception {
        CalvofenSdk sdk = sdk("app", "ann");
        // Each subtype named in Event's JsonSubTypes decodes from its name to its class and
        // reports that name as its type, and the unknown extra field does not break decoding.
        for (JsonSubTypes.Type type : Event.class.getAnnotation(JsonSubTypes.class).value()) {
            Event event = sdk.decode("{\"type\":\"" + type.name() + "\",\"unknown\":1}");
            assertEquals(type.value(), event.getClass());
            assertEquals(type.name(), event.getType());
        }
        assertEquals("hi", ((BroadcastEvent) sdk.decode("{\"type\":\"BroadcastEvent\",\"message\":\"hi\"}")).message);
        // An unknown type name and text that is not JSON both decode to null instead of throwing.
        assertNull(sdk.decode("{\"type\":\"NoSuchEvent\"}"));
        assertNull(sdk.decode("not json"));
    }
}
