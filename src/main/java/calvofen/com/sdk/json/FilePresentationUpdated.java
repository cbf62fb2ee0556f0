/*
 * Holds no presentation data; the type name is its only content.
 */
package calvofen.com.sdk.json;

public class FilePresentationUpdated extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_PRESENTATION_UPDATED;
    }
}
