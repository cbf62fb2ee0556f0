/*
 * Connection notice with a final message; no WebSocket reference is kept.
 */
package calvofen.com.sdk.events.success;

public class SocketConnectedEvent {
    public final String message;

    public SocketConnectedEvent(String message) {
        this.message = message;
    }
}
