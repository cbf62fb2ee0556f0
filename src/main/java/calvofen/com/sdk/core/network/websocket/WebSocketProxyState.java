/*
 * Three states only: connected, connecting or closed, with no separate error state.
 */
package calvofen.com.sdk.core.network.websocket;

public enum WebSocketProxyState {
    CONNECTED,
    CONNECTING,
    CLOSED
}
