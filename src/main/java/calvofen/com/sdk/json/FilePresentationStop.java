/*
 * Separate from FilePresentationStopped; each returns its own type constant.
 */
package calvofen.com.sdk.json;

public class FilePresentationStop extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_PRESENTATION_STOP;
    }
}
