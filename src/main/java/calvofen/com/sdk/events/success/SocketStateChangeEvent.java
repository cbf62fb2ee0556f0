/*
 * The new socket state is kept as text, not as a WebSocketState.
 */
package calvofen.com.sdk.events.success;

public class SocketStateChangeEvent {
    public final String message;

    public SocketStateChangeEvent(String message) {
        this.message = message;
    }
}
