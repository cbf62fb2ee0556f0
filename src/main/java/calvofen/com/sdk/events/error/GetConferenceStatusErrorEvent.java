/*
 * Error holder with one final message, assigned once in the constructor.
 */
package calvofen.com.sdk.events.error;

public class GetConferenceStatusErrorEvent {
    public final String message;

    public GetConferenceStatusErrorEvent(String message) {
        this.message = message;
    }
}
