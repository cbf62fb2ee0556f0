/*
 * Builds and owns the SDK's HTTP stack. It sets up an OkHttp client with a per-origin cookie
 * store, an interceptor that adds bearer and X-Token headers, and an authenticator that replaces
 * the bearer token when a request is rejected, and Retrofit turns that client into the
 * ICalvofenRService. The constructor must run initClient, initRetrofit and initService in that
 * order, because each step reads the field the step before it set. There are two credential modes:
 * an app id and password that obtain client_credentials tokens from the server, or an external
 * access token paired with a caller-supplied refresh callable. identify chains a token fetch and a
 * user identify call through promises, then stores the user token, persists the id and login
 * cookie, and reports to the listener, while the interceptor, the authenticator and these
 * callbacks share the token fields.
 */
package calvofen.com.sdk.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.firebase.iid.FirebaseInstanceId;

import eu.codlab.simplepromise.Promise;
import eu.codlab.simplepromise.solve.ErrorPromise;
import eu.codlab.simplepromise.solve.PromiseExec;
import eu.codlab.simplepromise.solve.PromiseSolver;
import eu.codlab.simplepromise.solve.Solver;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import calvofen.com.sdk.converter.JacksonConverterFactory;
import calvofen.com.sdk.core.http.RefreshTokenBody;
import calvofen.com.sdk.core.network.ICalvofenRService;
import calvofen.com.sdk.core.preferences.CalvofenPreferences;
import calvofen.com.sdk.json.GrandTypeEvent;
import calvofen.com.sdk.json.UserInfo;
import calvofen.com.sdk.models.TokenResponse;
import calvofen.com.sdk.models.UserTokenResponse;
import calvofen.com.sdk.networking.DeviceType;
import calvofen.com.sdk.utils.Auth64;

/**
 * Instances come only from Builder, because the constructor is private and builds the whole client
 * eagerly.
 */
public class CalvofenHttp {
    //Server
    private String serverUrl;
    /**
     * May be given with or without a leading colon; getBuiltServerUrl adds the colon when it is
     * missing.
     */
    private String serverPort;

    private Application appContext;

    private CalvofenServiceListener listener;

    private final CalvofenSdkTemplate sdk;

    public Retrofit retrofit;
    @NonNull
    protected ICalvofenRService service;

    private OkHttpClient client;

    /**
     * Set only after a successful identify; while it is non-null, every request carries its JWT in
     * the X-Token header.
     */
    private @Nullable UserTokenResponse mUserTokenResponse;
    /**
     * The current bearer token, read by the interceptor on each request and replaced by the
     * constructor in external mode, by identify and by the authenticator.
     */
    private @Nullable TokenResponse tokenResponse;

    /**
     * Stays null unless a complete app id and password pair or a complete access token and refresh
     * callable pair is given.
     */
    private TokenResponseProvider tokenResponseProvider;

    private final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    private final @Nullable String tokenAccess;
    private final @Nullable Callable<String> tokenRefresh;

    private final @Nullable String appId, password;

    private boolean debug = false;

    private CalvofenHttp(Application application,
                       CalvofenSdkTemplate sdk,
                       String _server_url, String _server_port,
                       @Nullable String _appId, @Nullable String _password,
                       CalvofenServiceListener listener,
                       @Nullable final String _tokenAccess,
                       @Nullable final Callable<String> _tokenRefresh, boolean _debug) {

        this.sdk = sdk;

        // In app-id mode no Authorization header is sent until identify or the authenticator
        // stores a token.
        tokenResponse = null;

        serverUrl = _server_url;
        serverPort = _server_port;
        appContext = application;
        tokenAccess = _tokenAccess;
        tokenRefresh = _tokenRefresh;
        debug = _debug;
        this.listener = listener;

        appId = _appId;
        password = _password;

        /**
         * Initiate the http client
         */
        initClient();

        /**
         * Provide the base url for all http/:auth api controller's endpoints
         */
        initRetrofit();


        /**
         * Create the service, which is the representation of the http endpoints
         */
        initService();

        // The provider is chosen once, here, and captures the constructor arguments. When both
        // credential pairs are present, the app id pair is used.
        if (null != _appId && null != _password) {
            tokenResponseProvider = new TokenResponseProvider() {
                @Nullable
                @Override
                public TokenResponse refreshTokenResponse() {
                    Observable<TokenResponse> observable = null;
                    // Reads the field once into a local, so the null checks and the use below all
                    // see the same token even if the authenticator replaces the field meanwhile.
                    final TokenResponse inner = tokenResponse;
                    try {
                        // Tries a refresh first when a refresh token is known. Any failure while
                        // building that call is ignored, and the code falls through to a new
                        // client_credentials grant.
                        if (null != inner && null != inner.getRefreshToken()) {
                            observable = service.refreshToken(new RefreshTokenBody(inner.getRefreshToken()));
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (null == observable) {
                            observable = service.getToken(Auth64.serialize(_appId, _password),
                                    new GrandTypeEvent("client_credentials"));
                        }

                        // Blocks the calling thread, which is OkHttp's thread when called from the
                        // authenticator, until the single token arrives. On any failure it prints
                        // the error and returns null.
                        return observable.toBlocking().single();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        } else if (null != _tokenAccess && null != _tokenRefresh) {
            // Seeds the bearer token with the caller's access token, so requests are authorized
            // before any refresh; its refresh token is null.
            tokenResponse = new TokenResponse(_tokenAccess, null);
            tokenResponseProvider = new TokenResponseProvider() {
                @Nullable
                @Override
                public TokenResponse refreshTokenResponse() {
                    try {
                        // Each refresh asks the callable for a new access token string; the
                        // callable's exception is caught and turned into a null result.
                        String result = _tokenRefresh.call();
                        return new TokenResponse(result, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        }
    }

    private void initClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // The key uses the port HttpUrl resolves, so a default port is written out
                        // explicitly and matches the keys built by loadForRequest.
                        String hostName = url.scheme() + "://" + url.host() + ":" + url.port();
                        // The new cookies come first; a stored cookie is kept unless one of them
                        // has its name.
                        List<Cookie> merged = new ArrayList<>(cookies);
                        // Reads the list already stored for this origin, or an empty one when
                        // there is none.
                        for (Cookie stored : loadForRequest(url)) {
                            boolean replaced = false;
                            // Example: stored [a=1, b=2] and new [b=3] give merged [b=3, a=1],
                            // because b is replaced and a is kept.
                            for (Cookie cookie : cookies) replaced |= cookie.name().equals(stored.name());
                            if (!replaced) merged.add(stored);
                        }
                        // The filtered list replaces the whole entry. It drops nulls, cookies
                        // whose value is "deleted" in any letter case, and cookies whose expiry
                        // time is already past.
                        cookieStore.put(hostName, Lists.newArrayList(Iterables.filter(merged, new Predicate<Cookie>() {
                            @Override
                            public boolean apply(Cookie input) {
                                return input != null && !input.value().equalsIgnoreCase("deleted") && new Date().before(new Date(input.expiresAt()));
                            }
                        })));
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        String hostName = url.scheme() + "://" + url.host() + ":" + url.port();
                        List<Cookie> cookies = cookieStore.get(hostName);

                        // Unknown origins get a new empty list, never null.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor, this runs on each network attempt, including
                        // the retried request the authenticator returns.
                        try {
                            Request.Builder builder = chain.request().newBuilder();
                            //if can perform regular auth
                            if (null != tokenResponse) {
                                sdk.getTwig().i("intercept: having tokenResponse");
                                builder.addHeader("Authorization", "bearer " + tokenResponse.getAccessToken());
                            }

                            if (null != mUserTokenResponse) {
                                sdk.getTwig().i("authenticator: having userTokenResponse := " + mUserTokenResponse);
                                // The JWT comes from the UserTokenResponse that identify stored.
                                builder = builder.addHeader("X-Token", mUserTokenResponse.getJwtUserToken());
                            }
                            return chain.proceed(builder.build());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // An IOException from proceed goes back to OkHttp. Any other exception is
                        // swallowed here, and a null Response then goes back to OkHttp.
                        return null;
                    }
                })
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // OkHttp calls this when a response asks for authentication, and the
                        // provider blocks here until it has a new token or null.
                        TokenResponse tokenResponse = tokenResponseProvider.refreshTokenResponse();
                        sdk.getTwig().i("authenticator: having tokenResponse := " + (null != tokenResponse));

                        if (null != tokenResponse) {
                            // The local variable shadows the field, so the qualified name is
                            // needed to store the new token for later requests.
                            CalvofenHttp.this.tokenResponse = tokenResponse;
                            return response.request().newBuilder()
                                    .addHeader("Authorization", "bearer " + tokenResponse.getAccessToken())
                                    .build();
                        } else {
                            // A null token ends the call with this exception instead of retrying
                            // the request.
                            throw new IllegalStateException("Invalid credentials");
                        }
                    }
                })
                .connectionPool(new ConnectionPool(5, 45, TimeUnit.SECONDS))
                .retryOnConnectionFailure(true)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS);

        // Logging of full bodies is added only in debug mode, as an application interceptor that
        // sees each call once.
        if (debug) {
            builder = builder.addInterceptor(logging);
        }

        // Built once; initRetrofit reads this field, so initRetrofit must run after this method.
        client = builder.build();
    }

    private void initRetrofit() {
        // Unknown JSON properties are ignored during deserialization, and the base URL comes from
        // getBuiltServerUrl.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper().disable(
                        DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)))
                .baseUrl(getBuiltServerUrl())
                .client(client)
                .build();
    }

    private void initService() {
        // Needs the retrofit field, so this method must run after initRetrofit.
        service = retrofit.create(ICalvofenRService.class);
    }

    @SuppressLint("HardwareIds")
    void identify(final UserInfo userInfo) {
        //Set the device identifier
        String deviceId = Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // ANDROID_ID from the secure settings provider serves as the device identifier.
        userInfo.setDeviceIdentifier(deviceId);

        // A push token is attached only when FirebaseController allows the upload and returns a
        // non-null token; in every other case only a log line is written.
        if (FirebaseController.getInstance().isTokenUploadAllowed()) {
            String fcmToken = FirebaseController.getInstance().getToken();

            if (fcmToken != null) {
                sdk.getTwig().i("FirebaseInstanceId.getInstance().getAccessToken(): " + FirebaseInstanceId.getInstance().getToken());
                userInfo.setDevicePushToken(fcmToken);
            } else {
                sdk.getTwig().e("FirebaseInstanceId.getInstance().getAccessToken() returned an IllegalStateException, " +
                        "you have an issue with your project configuration (google-services.json for instance)");
            }
        } else {
            sdk.getTwig().i(
                    "FirebaseApp is not initialized. Make sure to call FirebaseApp.initializeApp(Context) " +
                            "before initializing the CalvofenSDK if you are planning on using FCM.");
        }

        //set the device type as Android
        userInfo.setDeviceType(DeviceType.ANDROID);

        // Two steps run in order. When the app token arrives it is stored, and the identify
        // promise is resolved into the solver, so the next step receives its UserTokenResponse. A
        // rejection in either step goes to the error handler.
        retrieveTokenResponse().then(new PromiseExec<TokenResponse, UserTokenResponse>() {
            @Override
            public void onCall(@Nullable TokenResponse result, @NonNull Solver<UserTokenResponse> solver) {
                sdk.getTwig().i("validated access with the servers ; authenticating user...");
                // Stored before the identify request is sent, so the interceptor adds it to that
                // request.
                tokenResponse = result;

                solver.resolve(retrieveUserTokenResponse(userInfo));
            }
        }).then(new PromiseExec<UserTokenResponse, Object>() {
            @Override
            public void onCall(@Nullable UserTokenResponse result, @NonNull Solver<Object> solver) {
                mUserTokenResponse = result;

                sdk.getTwig().i("Successful login with id " + result.getId());

                // The id and the user token are persisted first; the user token is saved as the
                // login cookie.
                CalvofenPreferences.setId(result.getId());

                CalvofenPreferences.saveLoginCookie(result.getUserToken());

                listener.onIdentifySuccess(result, tokenResponse);

                List<Cookie> cookies = getCookies(getBuiltServerUrl());
                if (cookies != null && cookies.size() > 0) {
                    CalvofenPreferences.saveLoginCookie(cookies.get(0).toString());
                }
            }
        }).error(new ErrorPromise() {
            @Override
            public void onError(@NonNull Throwable error) {
                error.printStackTrace();

                // Only an unknown host is reported as a network error; every other failure reaches
                // onIdentifyError with just its message.
                if (error instanceof UnknownHostException) {
                    listener.onNetworkError((UnknownHostException) error);
                } else {
                    listener.onIdentifyError(error.getMessage());
                }
            }
        });
    }

    /**
     * This returns the cookies of the first stored key that contains the given server string, or
     * null when none matches. Map iteration order decides which key wins if several match.
     */
    private List<Cookie> getCookies(String server) {
        Iterator<Map.Entry<String, List<Cookie>>> it = this.cookieStore.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, List<Cookie>> pair = it.next();
            String key = pair.getKey();
            if (key.contains(server)) {
                return this.cookieStore.get(pair.getKey());
            }
        }
        return null;
    }

    private String createCookie(final String cookieLog) {
        final String hostName = getBuiltServerUrl();

        // Parses the persisted cookie string as if it had been received from the server URL; it is
        // null when the text is not a valid cookie.
        Cookie cookie = Cookie.parse(HttpUrl.parse(hostName), cookieLog);
        if (null != cookie && cookie.toString().length() > 0) {
            cookieStore.put(hostName, Collections.singletonList(cookie));
            return cookie.value();
        } else {
            return null;
        }
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    public String retrieveCookie() {
        // A persisted login cookie takes priority and is loaded into the store. Otherwise the
        // first stored cookie is returned and persisted.
        String result = CalvofenPreferences.getLoginCookie();
        if (null != result && result.length() > 0) {
            // Becomes the cookie's value, or null when the persisted text does not parse.
            result = createCookie(result);
        } else {
            List<Cookie> listCookies = getCookies(getBuiltServerUrl());
            if (listCookies != null && listCookies.size() > 0) {
                result = listCookies.get(0).value();
                CalvofenPreferences.saveLoginCookie(listCookies.get(0).toString());
            }
        }
        return result;
    }

    Retrofit getRetrofit(){
        return retrofit;
    }

    String getToken() {
        // Null until identify has succeeded.
        return null == mUserTokenResponse ? null : mUserTokenResponse.getUserToken();
    }

    String getJwtToken() {
        return null == mUserTokenResponse ? null : mUserTokenResponse.getJwtUserToken();
    }

    String getBuiltServerUrl() {
        String port = serverPort;
        if (!port.startsWith(":")) port = ":" + port;

        return serverUrl + port;
    }

    @NonNull
    private Promise<TokenResponse> retrieveTokenResponse() {
        return new Promise<>(new PromiseSolver<TokenResponse>() {
            @Override
            public void onCall(@NonNull final Solver<TokenResponse> solver) {
                // External tokens take precedence over app id and password, which is the reverse
                // of the order used in the constructor. The current token, the caller's or the last
                // refreshed one, is returned as-is, without any network call.
                if (null != tokenAccess && null != tokenRefresh) {
                    solver.resolve(tokenResponse);
                } else if (null != appId && null != password) {
                    Observable<TokenResponse> token = service.getToken(
                            Auth64.serialize(appId, password),
                            new GrandTypeEvent("client_credentials"));

                    // The token call runs on a new thread and has no observeOn, so the solver is
                    // settled on that worker thread.
                    token.subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<TokenResponse>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    solver.reject(e);
                                }

                                @Override
                                public void onNext(TokenResponse response) {
                                    solver.resolve(response);
                                }
                            });
                } else {
                    // Reached when neither credential pair is complete.
                    solver.reject(new Exception("Invalid mode, issue with SDK compilation?"));
                }
            }
        });
    }


    @NonNull
    private Promise<UserTokenResponse> retrieveUserTokenResponse(@NonNull final UserInfo userInfo) {
        return new Promise<>(new PromiseSolver<UserTokenResponse>() {
            @Override
            public void onCall(@NonNull final Solver<UserTokenResponse> solver) {
                Observable<UserTokenResponse> user = service.identify(userInfo);

                // The call runs on a new thread and its result is delivered on the Android main
                // thread, so the solver is resolved or rejected there.
                user.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserTokenResponse>() {
                            @Override
                            public void onCompleted() { }

                            @Override
                            public void onError(Throwable e) {
                                solver.reject(e);
                            }

                            @Override
                            public void onNext(@NonNull UserTokenResponse userTokenResponse) {
                                solver.resolve(userTokenResponse);
                            }
                        });
            }
        });
    }

    /**
     * Receives the result of identify: success with both tokens, an unknown host, or any other
     * failure as a message.
     */
    public interface CalvofenServiceListener {

        void onIdentifySuccess(UserTokenResponse userTokenResponse, TokenResponse tokenResponse);

        void onIdentifyError(String error);

        void onNetworkError(UnknownHostException error);
    }

    /**
     * Does no validation; build passes every field straight to the constructor, which immediately
     * creates the client, Retrofit and the service.
     */
    public static final class Builder {
        private Application _application;
        private CalvofenSdkTemplate _sdk;

        private String _server_url;
        private String _server_port;

        private String _app_id, _password;

        private String _tokenAccess;
        private Callable<String> _tokenRefresh;

        private CalvofenServiceListener _listener;
        private boolean _debug;

        public Builder() {
        }

        public Builder setApplication(Application _application) {
            this._application = _application;
            return this;
        }

        public Builder setCalvofenSDK(CalvofenSdkTemplate sdk) {
            this._sdk = sdk;
            return this;
        }

        public Builder setServerUrl(String _server_url) {
            this._server_url = _server_url;
            return this;
        }

        public Builder setServerPort(String _server_port) {
            this._server_port = _server_port;
            return this;
        }

        /**
         * Needs setPassword as well before the app-id mode is chosen.
         */
        public Builder setAppId(String _app_id) {
            this._app_id = _app_id;
            return this;
        }

        public Builder setPassword(String _password) {
            this._password = _password;
            return this;
        }

        public Builder setCalvofenServiceListener(CalvofenServiceListener _listener) {
            this._listener = _listener;
            return this;
        }

        public Builder setDebug(boolean _debug) {
            this._debug = _debug;
            return this;
        }

        /**
         * Needs setTokenRefresh as well before the external-token mode is chosen.
         */
        public Builder setTokenAccess(String _accessToken) {
            this._tokenAccess = _accessToken;
            return this;
        }

        public Builder setTokenRefresh(Callable<String> _refreshToken) {
            this._tokenRefresh = _refreshToken;
            return this;
        }

        public CalvofenHttp build() {
            return new CalvofenHttp(_application, _sdk, _server_url, _server_port, _app_id, _password, _listener, _tokenAccess, _tokenRefresh, _debug);
        }
    }

    /**
     * Returns a new bearer token, or null when none could be obtained; the authenticator treats
     * null as invalid credentials.
     */
    private interface TokenResponseProvider {
        @Nullable
        TokenResponse refreshTokenResponse();
    }
}
