/*
 * Signals a needed login with a final message and nothing else.
 */
package calvofen.com.sdk.events.error;

public class NewLoginRequiredEvent {
    public final String message;

    public NewLoginRequiredEvent(String message) {
        this.message = message;
    }
}
