/*
 * Keeps the socket error as a message string, not as an exception object.
 */
package calvofen.com.sdk.events.error;

public class SocketErrorEvent {
    public final String message;

    public SocketErrorEvent(String message) {
        this.message = message;
    }
}
