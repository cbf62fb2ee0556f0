/*
 * Receives a socket's lifecycle: connect, each text frame, errors and state changes as
 * nv-websocket-client types, then close and disconnect as separate calls.
 */
package calvofen.com.sdk.core.network.websocket;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketState;

public interface SocketListener {
    void onConnect(WebSocket websocket);

    void onTextMessage(String text);

    void onError(WebSocketException exception);

    void onClose();

    void onStateChanged(WebSocketState state);

    void onDisconnected();
}
