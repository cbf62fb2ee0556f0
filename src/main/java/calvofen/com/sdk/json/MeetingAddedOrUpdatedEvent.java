/*
 * One type name covers both the added and the updated case.
 */
package calvofen.com.sdk.json;

public class MeetingAddedOrUpdatedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEETING_ADDED_OR_UPDATED;
    }
}
