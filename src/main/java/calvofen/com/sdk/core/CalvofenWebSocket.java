/*
 * Owns the SDK's websocket. Each connect call either builds a new WebSocketProxy, reports an
 * already open connection, queues the caller while connecting, or rebuilds the proxy after it has
 * closed. Connection outcomes fan out from one internal ConnectListener to every queued listener.
 * Socket traffic and state changes become string-keyed events sent through CalvofenDispatcher.
 * clear tears down the current proxy and runs before each rebuild, so the old proxy is cancelled
 * and its listeners detached first.
 */
package calvofen.com.sdk.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.ArrayList;
import java.util.List;

import calvofen.com.sdk.core.network.websocket.ConnectListener;
import calvofen.com.sdk.core.network.websocket.SocketListener;
import calvofen.com.sdk.core.network.websocket.WebSocketProxy;
import calvofen.com.sdk.utils.Twig;

/**
 * Class that handle the websocket
 */

public class CalvofenWebSocket {
    /**
     * Event keys sent to the dispatcher; each is paired with a plain string value such as message
     * text, a state name or fixed text.
     */
    static final String SOCKET_ERROR = "SOCKET_ERROR";
    static final String SOCKET_MESSAGE = "SOCKET_TEXT";
    static final String SOCKET_CONNECTED = "SOCKET_CONNECTED";
    static final String SOCKET_DISCONNECTED = "SOCKET_DISCONNECTED";
    static final String SOCKET_STATE_CHANGE = "SOCKET_STATE_CHANGE";
    private static final String TAG = CalvofenWebSocket.class.getSimpleName();
    private Context context;
    private String socketUrl;
    private Twig twig;

    private WebSocketProxy mWebSocketProxy;

    /**
     * Listeners waiting on connection attempts. Nothing here removes entries, so a listener added
     * once is told about every later connect outcome, reconnects included.
     */
    private List<ConnectListener> mConnectListeners;
    private ConnectListener mConnectListener;

    public CalvofenWebSocket(Context context, CalvofenSdkTemplate sdk, String socketUrl) {
        this.context = context;
        this.twig = sdk.getTwig();
        this.socketUrl = socketUrl;

        mConnectListeners = new ArrayList<>();

        // The one listener handed to each proxy; it forwards every callback to each queued
        // listener in insertion order.
        mConnectListener = new ConnectListener() {
            @Override
            public void onConnect(WebSocket websocket) {
                for (ConnectListener connectListener : mConnectListeners) {
                    connectListener.onConnect(websocket);
                }
            }

            @Override
            public void onConnectError(Exception exception) {
                for (ConnectListener connectListener : mConnectListeners) {
                    connectListener.onConnectError(exception);
                }
            }

            @Override
            public void onNoNetwork() {
                for (ConnectListener connectListener : mConnectListeners) {
                    connectListener.onNoNetwork();
                }
            }
        };
    }

    public void connect(String userToken, String jwtToken) {
        // Connects without a listener; outcomes still reach the dispatcher through the socket
        // listener.
        connect(userToken, jwtToken, null);
    }

    /**
     * @param userToken user token
     */
    public void connect(@NonNull String userToken, @NonNull String jwtToken, @Nullable ConnectListener socketListener) {
        // With no proxy yet, the caller's listener is queued before the proxy is created, so it
        // hears the outcome of this attempt.
        if (mWebSocketProxy == null) {
            if(socketListener != null) {
                mConnectListeners.add(socketListener);
            }

            createProxy();
            mWebSocketProxy.connect(userToken, jwtToken, mConnectListener);
        } else {
            switch (mWebSocketProxy.getState()) {
                // Already connected: only the new caller is told, straight away, with the existing
                // socket.
                case CONNECTED:
                    if(socketListener != null) {
                        socketListener.onConnect(mWebSocketProxy.getWebSocket());
                    }
                    break;
                case CONNECTING:
                    // Still connecting: the caller joins the queue, and a listener already in it
                    // is not added twice.
                    if(socketListener != null) {
                        if(!mConnectListeners.contains(socketListener)) {
                            mConnectListeners.add(socketListener);
                        }
                    }
                    break;
                // Closed: the old proxy is torn down, and a new attempt starts with the given
                // tokens. Any other state does nothing.
                case CLOSED:
                    clear();
                    createProxy();
                    mWebSocketProxy.connect(userToken, jwtToken, mConnectListener);
                    break;
            }
        }
    }

    private void clear() {
        // The CLOSED state is dispatched first, even when there is no proxy to tear down.
        CalvofenDispatcher.dispatch(SOCKET_STATE_CHANGE, WebSocketState.CLOSED.name());
        if (null != mWebSocketProxy) {
            mWebSocketProxy.cancel();
            mWebSocketProxy.disconnect();
            mWebSocketProxy.removeListener(listener);
            mWebSocketProxy.removeListeners();
        }
        // Dropping the reference makes the next connect create a fresh proxy.
        mWebSocketProxy = null;
    }

    private void createProxy() {
        // Every proxy gets the shared socket listener, with null as its second constructor
        // argument.
        mWebSocketProxy = new WebSocketProxy(context, null, socketUrl);
        mWebSocketProxy.addListener(listener);
    }

    /**
     * Maps socket callbacks to dispatcher events. onClose dispatches nothing, so closure is
     * reported through state changes and onDisconnected.
     */
    private SocketListener listener = new SocketListener() {
        @Override
        public void onConnect(WebSocket websocket) {
            CalvofenDispatcher.dispatch(SOCKET_CONNECTED, "Connected");
        }

        @Override
        public void onTextMessage(String text) {
            CalvofenDispatcher.dispatch(SOCKET_MESSAGE, text);
        }

        @Override
        public void onError(WebSocketException exception) {
            exception.printStackTrace();
            CalvofenDispatcher.dispatch(SOCKET_ERROR, "Error " + exception.getMessage());
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onStateChanged(WebSocketState state) {
            CalvofenDispatcher.dispatch(SOCKET_STATE_CHANGE, state.name());
        }

        @Override
        public void onDisconnected() {
            twig.e("Websocket disconnect by server");
            CalvofenDispatcher.dispatch(SOCKET_DISCONNECTED, "on Disconnected by server: ");
        }
    };

    public void close(boolean cancel) {
        // Always goes through clear, which dispatches a CLOSED state and drops the proxy.
        clear();
    }

    public boolean isOpen() {
        return mWebSocketProxy != null && mWebSocketProxy.isOpen();
    }

    private boolean sendPing() {
        // Reports false when there is no proxy; otherwise returns whatever the proxy's sendPing
        // returns.
        return null != mWebSocketProxy && mWebSocketProxy.sendPing();
    }

    public boolean isInit() {
        // Counts as initialised only when a proxy exists and its ping call returns true, so each
        // check asks the proxy to send a ping.
        return null != mWebSocketProxy && sendPing();
    }
}
