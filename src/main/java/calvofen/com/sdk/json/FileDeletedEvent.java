/*
 * Empty apart from getType, which always returns the file-deleted name.
 */
package calvofen.com.sdk.json;

public class FileDeletedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_DELETED;
    }
}
