/*
 * Callbacks for a connect attempt's outcomes: the open WebSocket, an exception, or no network.
 */
package calvofen.com.sdk.core.network.websocket;

import com.neovisionaries.ws.client.WebSocket;

public interface ConnectListener {
    void onConnect(WebSocket websocket);

    void onConnectError(Exception exception);

    void onNoNetwork();
}
