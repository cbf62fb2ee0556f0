/*
 * Single type for both added and updated meeting events; no fields.
 */
package calvofen.com.sdk.json;

public class MeetingEventAddedOrUpdatedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEETING_EVENT_ADDED_OR_UPDATED;
    }
}
