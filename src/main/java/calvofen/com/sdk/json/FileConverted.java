/*
 * Adds nothing but a fixed type, so no conversion details are kept.
 */
package calvofen.com.sdk.json;

public class FileConverted extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_CONVERTED;
    }
}
