/*
 * Fieldless; only the returned type name tells it from FilePresentationStop.
 */
package calvofen.com.sdk.json;

public class FilePresentationStopped extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_PRESENTATION_STOPPED;
    }
}
