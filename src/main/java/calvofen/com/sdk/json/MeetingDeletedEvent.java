/*
 * Declares no meeting fields; deletion is told only by type.
 */
package calvofen.com.sdk.json;

public class MeetingDeletedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEETING_DELETED;
    }
}
