/*
 * Paired with FilePresentationStarted, which returns a different type constant.
 */
package calvofen.com.sdk.json;

public class FilePresentationStart extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_PRESENTATION_START;
    }
}
