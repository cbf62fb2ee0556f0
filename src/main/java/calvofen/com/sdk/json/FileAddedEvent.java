/*
 * File event with no fields; the type name alone identifies it.
 */
package calvofen.com.sdk.json;

public class FileAddedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.FILE_ADDED;
    }
}
