/*
 * Has its own type constant, distinct from FilePresentationStart's.
 */
package calvofen.com.sdk.json;

public class FilePresentationStarted extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_PRESENTATION_STARTED;
    }
}
