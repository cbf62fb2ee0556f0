/*
 * Upload-token failure carrying only a message string, immutable after construction.
 */
package calvofen.com.sdk.events.error;

public class GetUploadTokenErrorEvent {
    public final String message;

    public GetUploadTokenErrorEvent(String message) {
        this.message = message;
    }
}
