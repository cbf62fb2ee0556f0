/*
 * One of several file presentation events differing only by type name.
 */
package calvofen.com.sdk.json;

public class FilePresentationChange extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_PRESENTATION_CHANGE;
    }
}
