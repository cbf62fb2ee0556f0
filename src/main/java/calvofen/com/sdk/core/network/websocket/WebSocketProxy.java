/*
 * Keeps one WebSocket connection up for the SDK. connect() builds a socket from the URL, with the
 * JWT as a Token query parameter and the user token as a header, then starts it on a single-thread
 * executor. An inner adapter receives the library callbacks, passes them to the registered
 * SocketListeners and answers a one-shot ConnectListener. When the connection drops, the proxy
 * posts itself as a Runnable on a static Handler, and run() reconnects with the stored tokens, up
 * to MAXIMUM_RETRY times in a row. disconnect() stops the retries, and cancel() makes each guarded
 * entry point return early.
 */
package calvofen.com.sdk.core.network.websocket;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketCloseCode;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketExtension;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import calvofen.com.sdk.utils.DeviceStateUtils;

public class WebSocketProxy implements Runnable {

    /**
     * The Handler is created when the class is initialized, and Handler() binds to that thread's
     * Looper, so that thread must have one; posted retries run run() on that thread.
     */
    private static final Handler HANDLER = new Handler();
    /**
     * Connection timeout in milliseconds, handed to the factory in the constructor.
     */
    private static final int TIMEOUT = 5000;
    /**
     * With mCount going from 0 to 4, five reconnects are posted, and the sixth drop in a row is
     * reported as final.
     */
    private static final int MAXIMUM_RETRY = 5;
    private static final long SOCKET_RETRY_MAX = TimeUnit.MINUTES.toMillis(1);
    private static final long CLOSE_CALVOFEN_AFTER_MILLISECS = 2000;

    private WebSocketProxyState mState;
    private List<SocketListener> mListeners;

    private WebSocketFactory mFactory;

    private WebSocket mWebSocket;

    private Context mContext;

    private ExecutorService mExecutorService;

    private String mSocketUrl;

    /**
     * Counts the reconnects posted since the last successful connect; onConnected resets it to 0,
     * and disconnect() pins it at MAXIMUM_RETRY.
     */
    private int mCount = 0;

    private String mUserToken;
    private String mJwtUserToken;

    /**
     * Only disconnect() clears this, and a successful connect sets it again; while it is false, a
     * drop closes the proxy without retrying.
     */
    private boolean shouldRetry = true;

    /**
     * One-shot: it is cleared after it gets onConnect or onConnectError, so reconnects after that
     * point notify only the SocketListeners.
     */
    private ConnectListener mConnectListener;

    /**
     * mAdapter is the proxy's own adapter; mAdapterListener is the caller's adapter from the
     * constructor, and both are added to each new socket.
     */
    private WebSocketAdapter mAdapter;
    private WebSocketAdapter mAdapterListener;

    private long mSocketCurrentRetryDelay = TimeUnit.SECONDS.toMillis(1);

    /**
     * Only cancel() sets this, and nothing clears it, so a cancelled proxy stays inert.
     */
    private boolean isCanceled = false;

    public WebSocketProxy(Context context, WebSocketAdapter websocketAdapter, String socketUrl) {
        mState = WebSocketProxyState.CLOSED;
        mSocketUrl = socketUrl;
        mFactory = new WebSocketFactory();
        mFactory.setConnectionTimeout(TIMEOUT);
        mContext = context;
        mExecutorService = Executors.newSingleThreadExecutor();
        mListeners = new CopyOnWriteArrayList<>();
        mCount = 0;

        mAdapterListener = websocketAdapter;
        mAdapter = new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                // Each callback starts with this guard: once the proxy is cancelled, an event only
                // closes a socket that is still open and is not passed on.
                if (isCanceled) {
                    checkCancel();
                    return;
                }

                // The socket that connected replaces the stored one, so isOpen() and
                // getWebSocket() see it.
                mWebSocket = websocket;

                // One ping goes out at once, and then one every 30 s keeps the link alive.
                websocket.sendPing().setPingInterval(30 * 1000); // 30sec
                super.onConnected(websocket, headers);
                mState = WebSocketProxyState.CONNECTED;
                // A successful connect resets the retry budget and turns retrying back on, so the
                // next drop gets five fresh attempts.
                mCount = 0;
                shouldRetry = true;
                // The one-shot ConnectListener is answered before the SocketListeners hear
                // onConnect.
                WebSocketProxy.this.attemptConnectListenerConnected(websocket);
                for (SocketListener listener : mListeners) {
                    listener.onConnect(websocket);
                }
            }

            @Override
            public void onTextMessage(WebSocket websocket, String message) throws Exception {
                if (isCanceled) {
                    checkCancel();
                    return;
                }

                for (SocketListener listener : mListeners) {
                    listener.onTextMessage(message);
                }
            }

            @Override
            public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                if (isCanceled) {
                    checkCancel();
                    return;
                }

                super.onError(websocket, cause);

                for (SocketListener listener : mListeners) {
                    listener.onError(cause);
                }
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                if (isCanceled) {
                    checkCancel();
                    return;
                }

                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                // The proxy retries while shouldRetry is set and budget is left; otherwise it
                // becomes CLOSED and the listeners hear onDisconnected.
                if (shouldRetry) {
                    if (mCount < MAXIMUM_RETRY) {
                        // We try to reconnect the Socket
                        mState = WebSocketProxyState.CONNECTING;
                        mCount++;

                        // Schedules run() on the Handler after the current delay; disconnect()
                        // removes the pending post.
                        HANDLER.postDelayed(WebSocketProxy.this, mSocketCurrentRetryDelay);
                    } else {
                        // Died
                        mState = WebSocketProxyState.CLOSED;

                        // Only the give-up path tells the ConnectListener, and only if it is still
                        // pending, that is, no connect has succeeded since it was set.
                        WebSocketProxy.this.attemptConnectListenerDisconnected();
                        WebSocketProxy.this.onDisconnected();
                    }
                } else {
                    // Died
                    mState = WebSocketProxyState.CLOSED;

                    // This branch is reached after disconnect() clears shouldRetry, so a
                    // deliberate close reaches the SocketListeners as onDisconnected without
                    // touching the ConnectListener.
                    WebSocketProxy.this.onDisconnected();
                }
            }

            @Override
            public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                if (isCanceled) {
                    checkCancel();
                    return;
                }

                super.onStateChanged(websocket, newState);
                for (SocketListener listener : mListeners) {
                    listener.onStateChanged(newState);
                }
                // A connect that fails goes from CONNECTING straight to CLOSED, with no disconnect
                // callback, so it is retried, or reported once retries are used up, like a drop.
                if (WebSocketState.CLOSED == newState && WebSocketProxyState.CONNECTING == mState) {
                    onDisconnected(websocket, null, null, false);
                }
            }
        };
    }

    private void attemptConnectListenerDisconnected() {
        if (isCanceled) {
            checkCancel();
            return;
        }

        if (null != mConnectListener) {
            mConnectListener.onConnectError(new Exception("Socket disconnected" + mWebSocket));
            mConnectListener = null;
        }
    }

    private void attemptConnectListenerConnected(WebSocket webSocket) {
        if (isCanceled) {
            checkCancel();
            return;
        }

        if (null != mConnectListener) {
            mConnectListener.onConnect(webSocket);
            mConnectListener = null;
        }
    }

    private void initWebSocket(@Nullable String jwtUserToken) {
        if (isCanceled) {
            checkCancel();
            return;
        }

        String urlParams = mSocketUrl;
        if (null != jwtUserToken) {

            // The token goes into the query string. When the URL has no query yet, the "?" is
            // added here, else an "&" joins it to the query.
            if (urlParams.indexOf("?") < 0) {
                urlParams += "?Token=" + jwtUserToken;
            } else {
                urlParams += "&Token=" + jwtUserToken;
            }
        }

        try {
            // createSocket only builds the socket; no connection is opened until connect() runs.
            mWebSocket = mFactory.createSocket(urlParams);
        } catch (IOException e) {
            // A null socket makes connect() skip the whole setup, so the connect listener is told
            // here.
            mWebSocket = null;
            mState = WebSocketProxyState.CLOSED;
            attemptConnectListenerDisconnected();
        }
    }

    /**
     * Stores the tokens and the listener so run() can reuse them for reconnects, then builds and
     * starts a socket only if the network is available.
     */
    public void connect(@NonNull String userToken, @NonNull String jwtUserToken, @Nullable ConnectListener connectListener) {
        if (isCanceled) {
            checkCancel();
            return;
        }

        //We connect the Socket through the factory
        mConnectListener = connectListener;
        mUserToken = userToken;
        mJwtUserToken = jwtUserToken;

        //Check if device is connected to internet
        if (DeviceStateUtils.isNetworkAvailable(mContext)) {
            // The state moves to CONNECTING before the socket exists, so the adapter's
            // onStateChanged treats a failed open as a drop.
            mState = WebSocketProxyState.CONNECTING;
            initWebSocket(jwtUserToken);
            if (null != mWebSocket) {
                mWebSocket.setPingInterval(30 * 1000); // 30sec
                mWebSocket.addExtension(WebSocketExtension.PERMESSAGE_DEFLATE);
                // always clean up the custom headers
                mWebSocket.clearHeaders();
                if (null != mUserToken) {
                    // Double quotes are stripped from the token before it is sent as the
                    // Calvofen-Token header.
                    mWebSocket.addHeader("Calvofen-Token", mUserToken.replaceAll("\"", ""));
                }

                mWebSocket.addListener(mAdapter);

                if (null != mAdapterListener) {
                    mWebSocket.addListener(mAdapterListener);
                }

                // The connect runs asynchronously on the single-thread executor, and the result
                // arrives through the adapters. disconnect() shuts the executor down, so a later
                // connect starts a new one.
                if (mExecutorService.isShutdown()) mExecutorService = Executors.newSingleThreadExecutor();
                mWebSocket.connect(mExecutorService);
            }
        } else {
            // No retry is posted on this path, and the listener is told but stays set.
            mState = WebSocketProxyState.CLOSED;

            if (null != mConnectListener) {
                mConnectListener.onNoNetwork();
            }
        }
    }

    private void onDisconnected() {
        if (isCanceled) {
            checkCancel();
            return;
        }

        for (SocketListener listener : mListeners) {
            listener.onDisconnected();
        }
    }

    /**
     * The list is copy-on-write, so listeners may be added or removed from inside a callback while
     * the loops iterate; the contains check keeps each listener in the list once.
     */
    public void addListener(@NonNull SocketListener listener) {
        if (!this.mListeners.contains(listener)) {
            this.mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull SocketListener listener) {
        if (this.mListeners.contains(listener)) {
            this.mListeners.remove(listener);
        }
    }

    @Override
    public void run() {
        if (isCanceled) {
            checkCancel();
            return;
        }
        //Check if device is connected to internet
        if (DeviceStateUtils.isNetworkAvailable(mContext)) {
            connect(this.mUserToken, this.mJwtUserToken, this.mConnectListener);
        } else {
            mSocketCurrentRetryDelay = Math.min(mSocketCurrentRetryDelay * 2, SOCKET_RETRY_MAX);
            HANDLER.postDelayed(WebSocketProxy.this, mSocketCurrentRetryDelay);
        }
    }

    public boolean isOpen() {
        return (null != this.mWebSocket) && (this.mWebSocket.isOpen());
    }

    public boolean sendPing() {
        // Queues a ping and returns true only if the socket is OPEN right after; a missing socket
        // gives false.
        return (null != this.mWebSocket) && (mWebSocket.sendPing().getState() == WebSocketState.OPEN);
    }

    /**
     * Pinning mCount at MAXIMUM_RETRY and clearing shouldRetry sends the disconnect callback that
     * follows down the no-retry branch. The SocketListeners get onClose right after the close is
     * requested.
     */
    public void disconnect() {
        this.mState = WebSocketProxyState.CLOSED;
        this.mCount = MAXIMUM_RETRY;
        this.shouldRetry = false;
        // A reconnect already posted by a drop is cancelled too.
        HANDLER.removeCallbacks(this);

        if (null != this.mWebSocket) {
            this.mWebSocket.sendClose();
            // The library waits up to CLOSE_CALVOFEN_AFTER_MILLISECS for the close handshake.
            this.mWebSocket.disconnect(WebSocketCloseCode.NORMAL, null, CLOSE_CALVOFEN_AFTER_MILLISECS);
        }

        for (SocketListener listener : this.mListeners) {
            listener.onClose();
        }
        // The executor is shut down here; connect() starts a new one.
        mExecutorService.shutdown();
    }

    /**
     * Drops both adapter references and all SocketListeners; a socket that already holds the
     * adapters keeps them, since only the fields are cleared.
     */
    public void removeListeners() {
        this.mAdapterListener = null;
        this.mListeners.clear();
        this.mAdapter = null;
    }

    //Getters
    public WebSocketProxyState getState() {
        return mState;
    }

    public WebSocket getWebSocket() {
        return this.mWebSocket;
    }

    /**
     * Acts only after cancel(): an open socket is disconnected, and a closed or missing one is
     * left alone.
     */
    private void checkCancel() {
        if (isCanceled && isOpen()) {
            disconnect();
        }
    }

    /**
     * Listeners are removed before the flag is set, and every later public entry point returns
     * early. A socket that is still open is closed at once.
     */
    public void cancel() {
        removeListeners();
        isCanceled = true;
        checkCancel();
    }
}
