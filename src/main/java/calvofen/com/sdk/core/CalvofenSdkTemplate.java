/*
 * Base class for the SDK entry point. Its constructor builds the shared pieces in a fixed order:
 * event bus, promise handler, subclass pre-init hook, logger, server URLs, websocket, HTTP client
 * and preferences. It then asks the subclass to fill the service map. Logging in goes through the
 * HTTP client's identify call, and the listener wired here opens the websocket with the returned
 * tokens once identification succeeds. Conference calls, messages, reminders and upload tokens are
 * forwarded to whichever registered service matches the requested type, and UI objects subscribe
 * to results through the default EventBus.
 */
package calvofen.com.sdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neovisionaries.ws.client.WebSocketState;
import com.calvofen.android.media.MediaSDK;
import com.calvofen.kernel.R;

import eu.codlab.simplepromise.Promise;
import eu.codlab.simplepromise.solve.PromiseSolver;
import eu.codlab.simplepromise.solve.Solver;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import retrofit2.Retrofit;

import calvofen.com.sdk.core.abs.AbstractConferenceSdkService;
import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.core.services.AudioService;
import calvofen.com.sdk.core.services.ConferenceService;
import calvofen.com.sdk.core.services.ScreenShareService;
import calvofen.com.sdk.core.services.UserService;
import calvofen.com.sdk.events.success.SocketStateChangeEvent;
import calvofen.com.sdk.factories.EventsFactory;
import calvofen.com.sdk.json.Event;
import calvofen.com.sdk.json.UserInfo;
import calvofen.com.sdk.models.TokenResponse;
import calvofen.com.sdk.models.UserTokenResponse;
import calvofen.com.sdk.utils.ConferenceListener;
import calvofen.com.sdk.utils.Twig;
import calvofen.com.sdk.utils.CalvofenServerUrl;

public abstract class CalvofenSdkTemplate<T extends AbstractConferenceSdkService> implements ConferenceListener {
    /**
     * Ten seconds, in milliseconds; package-private so other classes in this package can read it.
     */
    final static long DEFAULT_TIMEOUT_MS = 10000L;

    //application base context
    protected Context _application_context;

    /**
     * The process-wide default EventBus, used both to post socket state and to register UI
     * subscribers.
     */
    protected EventBus _event_bus;

    private Twig _twig;

    //current websocket
    private CalvofenWebSocket _calvofen_websocket;

    //current retrofit
    private CalvofenHttp _calvofen_http;

    private CalvofenServerUrl _calvofen_server_url;

    //current logged user
    private UserInfo _user_info;

    //the services
    private HashMap<Class<? extends AbstractCalvofenService>, AbstractCalvofenService> _services;

    private CalvofenSdkTemplate() {    }

    /**
     * Credential login: the app id and password go to the HTTP client, and the access token and
     * refresh callback stay null.
     */
    protected CalvofenSdkTemplate(@NonNull Application application_context,
                                @NonNull String appId,
                                @NonNull String password,
                                @NonNull UserInfo userInfo,
                                boolean debug) {
        this(application_context, appId, password, userInfo, null, null, debug);
    }

    /**
     * Token login: an access token and an optional refresh callback replace the app id and
     * password, which stay null.
     */
    protected CalvofenSdkTemplate(@NonNull Application application_context,
                                @NonNull String tokenAccess,
                                @Nullable Callable<String> tokenRefresh,
                                @NonNull UserInfo userInfo,
                                boolean debug) {
        this(application_context, null, null, userInfo, tokenAccess, tokenRefresh, debug);
    }

    /**
     * The order of steps matters. The websocket constructor reads the logger through getTwig, and
     * both the socket and the HTTP builder read the URL object, so those are created first.
     * initServices runs last, so subclass code can rely on every component already being set.
     */
    private CalvofenSdkTemplate(@NonNull Application application_context,
                                @Nullable String appId,
                                @Nullable String password,
                              @NonNull UserInfo userInfo,
                              @Nullable  String tokenAccess,
                              @Nullable Callable<String> tokenRefresh,
                              boolean debug) {
        this();

        //init the application context
        _application_context = application_context;
        //init the event bus instance
        _event_bus = EventBus.getDefault();

        // Gives the promise library a handler bound to the main looper before any component is
        // built.
        Promise.setHandler(new Handler(Looper.getMainLooper()));

        // The hook runs before the user, logger and components are assigned, so an override that
        // calls getTwig or the socket and HTTP getters gets null here.
        onSdkPreinit();

        // store user
        _user_info = userInfo;
        // logger
        _twig = new Twig(Log.VERBOSE, "CalvofenSDK :: " + getTag(), false);

        /////   components
        //server urls
        _calvofen_server_url = new CalvofenServerUrl(this);
        //webSocket
        _calvofen_websocket = new CalvofenWebSocket(application_context, this, _calvofen_server_url.getSocketUrl());
        //retrofit
        CalvofenHttp.Builder builder = new CalvofenHttp.Builder()
                .setApplication(application_context)
                .setCalvofenSDK(this)
                //url
                .setServerUrl(_calvofen_server_url.getServerUrl())
                .setServerPort(_calvofen_server_url.getServerPort())
                //credentials
                .setAppId(appId)
                .setPassword(password)
                .setTokenAccess(tokenAccess)
                .setTokenRefresh(tokenRefresh)
                //default listening configuration
                .setCalvofenServiceListener(new CalvofenHttp.CalvofenServiceListener() {
                    @Override
                    public void onIdentifySuccess(UserTokenResponse userTokenResponse, TokenResponse tokenResponse) {
                        _twig.d("onIdentifySuccess " + userTokenResponse + " " + tokenResponse + " " + userTokenResponse.getJwtUserToken());
                        // The socket is opened with both the plain and the JWT user token from the
                        // identify response, so a login started with openSdkSession leads to a
                        // websocket connection.
                        _calvofen_websocket.connect(userTokenResponse.getUserToken(), userTokenResponse.getJwtUserToken());
                    }

                    @Override
                    public void onIdentifyError(String error) {
                        Log.e(getTag(), error);
                    }

                    @Override
                    public void onNetworkError(UnknownHostException error) {
                        // An unknown host is posted to subscribers as a CLOSED socket state, so
                        // the UI sees the same event as a dropped connection.
                        _event_bus.post(new SocketStateChangeEvent(WebSocketState.CLOSED.name()));
                    }
                })
                .setDebug(debug);
        _calvofen_http = builder.build();

        // Until initServices fills this map through getServices, every lookup finds nothing, logs
        // an error and returns null.
        _services = new HashMap<>();

        // Preferences are set up with the application context before services are created.
        CalvofenPreferences.init(getApplicationContext());

        initServices();
    }

    /**
     * Replaces the stored user and starts identification at once; the socket connects later, from
     * the identify success callback.
     */
    public void logUser(@NonNull UserInfo userInfo) {
        _user_info = userInfo;
        openSdkSession();
    }

    public abstract Promise<Boolean> logout();

    public abstract void onSdkPreinit();

    protected abstract void initServices();

    protected HashMap<Class<? extends AbstractCalvofenService>, AbstractCalvofenService> getServices() {
        return _services;
    }

    /**
     * Looks up by the abstract conference base type and casts to T; returns null when no
     * conference service is registered.
     */
    public T getConferenceService() {
        //noinspection unchecked
        return (T) getServiceForKlass(AbstractConferenceSdkService.class);
    }

    public ScreenShareService getScreenShareService() {
        return getServiceForKlass(ScreenShareService.class);
    }

    public AudioService getAudioService() {
        return getServiceForKlass(AudioService.class);
    }

    /**
     * Reminders go out only when a ConferenceService is registered; otherwise only the lookup's
     * error is logged.
     */
    public void sendConferenceReminder(List<String> conf_id) {
        ConferenceService conference_service = getServiceForKlass(ConferenceService.class);

        if (null != conference_service) {
            conference_service.sendReminder(conf_id);
        }
    }

    /**
     * Matches by instance type, not by map key, so asking for a base class such as
     * AbstractConferenceSdkService finds a registered subclass. The whole map is scanned and each
     * match overwrites the previous one. With two matching services, the one returned depends on
     * HashMap iteration order. Returns null and logs an error when nothing matches.
     */
    @SuppressWarnings("unchecked")
    protected <T extends AbstractCalvofenService> T getServiceForKlass(Class<T> klass) {
        T service = null;

        for (Class<? extends AbstractCalvofenService> current_class : _services.keySet()) {
            AbstractCalvofenService current_service = _services.get(current_class);

            if (klass.isInstance(current_service)) {
                service = (T) current_service;
            }
        }

        if (null == service) {
            getTwig().e(klass.getSimpleName() + " not found in the list of services");
        }

        return service;
    }

    public void sendConferenceMessage(String message) {
        AbstractConferenceSdkService conference_service = getServiceForKlass(AbstractConferenceSdkService.class);

        if (null != conference_service) {
            conference_service.sendBroadcastMessage(message);
        }
    }

    public void getUploadToken() {
        UserService service = getServiceForKlass(UserService.class);
        if (null != service) {
            service.getUploadToken();
        }
    }

    /**
     * Send an {@link Event}
     * @param command command to send
     */
    public void send(Event command) {
        // A fresh Jackson mapper serialises the event, and the JSON string is sent as a conference
        // broadcast; if serialisation fails, the error is logged and nothing is sent.
        ObjectMapper om = new ObjectMapper();
        try {
            sendConferenceMessage(om.writeValueAsString(command));
        } catch (JsonProcessingException e) {
            Log.e(Event.TAG, "failed to send command", e);
        }
    }

    /**
     * Decode a message
     * @param json the json to decode
     * @return the {@link Event}, or null
     */
    @Nullable public Event decode(String json) {
        return EventsFactory.decode(json);
    }

    public Twig getTwig() {
        return _twig;
    }

    public Retrofit getRetrofit() {
        return _calvofen_http.getRetrofit();
    }

    public OkHttpClient getClient() {
        return _calvofen_http.getClient();
    }

    //context
    public Context getApplicationContext() {
        return _application_context;
    }

    public CalvofenServerUrl getCalvofenServerUrl() {
        return _calvofen_server_url;
    }

    /**
     * Calls resetService on every registered service, so a null value in the map would throw here.
     */
    public void resetServices() {
        for (Class<? extends AbstractCalvofenService> current_class : _services.keySet()) {
            AbstractCalvofenService current_service = _services.get(current_class);
            current_service.resetService();
        }
    }

    public EventBus getEventBus() {
        return _event_bus;
    }

    //socket
    protected CalvofenWebSocket getSocket() {
        return _calvofen_websocket;
    }

    protected CalvofenHttp getCalvofenHttp() {
        return _calvofen_http;
    }

    public void closeSocket() {
        // Goes through clear in the socket, which also dispatches a CLOSED state event.
        _calvofen_websocket.close(true);
    }

    public boolean isSocketOpen() {
        // False when no proxy exists yet, such as before the first successful identify.
        return _calvofen_websocket.isOpen();
    }

    //login operation
    public void openSdkSession() {
        // Sends the current user to the HTTP client; the outcome arrives through the listener set
        // in the constructor, not as a return value.
        _calvofen_http.identify(_user_info);
    }

    @Override
    public Promise<Boolean> onCreationSuccess(String confId) {
        AbstractConferenceSdkService conference_service = getServiceForKlass(AbstractConferenceSdkService.class);

        if (null != conference_service) {
            // A newly created conference is joined through the conference service's own promise.
            return conference_service.join(confId);
        } else {
            // Without a conference service, the returned promise resolves to false, so callers
            // still get an answer.
            return new Promise<>(new PromiseSolver<Boolean>() {
                @Override
                public void onCall(@NonNull Solver<Boolean> solver) {
                    solver.resolve(false);
                }
            });
        }
    }

    protected abstract String getTag();

    /**
     * Register an {@link Object} (like an activity) to the EventBus, will be used to call the
     * callback methods to refresh the UI
     *
     * @param obj the {@link Object}
     */
    public boolean register(Context context, Object obj) {
        // MediaSDK gets the caller's context before the object subscribes. An UnsatisfiedLinkError
        // in this block shows a short toast and returns false. An EventBusException, which
        // EventBus throws for example when the object has no subscriber methods, is swallowed and
        // the method still returns true.
        try {
            MediaSDK.setContext(context);

            // The isRegistered check keeps a second registration of the same object from throwing.
            if (!getEventBus().isRegistered(obj)) {
                getEventBus().register(obj);
            }
        } catch (EventBusException e) {
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(getApplicationContext(), context.getString(R.string.register_conf_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Un-register an {@link Object} (like an activity) from the EventBus
     *
     * @param obj the {@link Object}
     */
    public void unregister(Object obj) {
        // Unregistering an object that was never registered does nothing here.
        if (getEventBus().isRegistered(obj)) {
            getEventBus().unregister(obj);
        }
    }
}
