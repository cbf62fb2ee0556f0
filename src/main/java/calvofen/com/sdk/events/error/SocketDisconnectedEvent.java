/*
 * Disconnect notice holding a single final message; it has no reason code.
 */
package calvofen.com.sdk.events.error;

public class SocketDisconnectedEvent {
    public final String message;

    public SocketDisconnectedEvent(String message) {
        this.message = message;
    }
}
