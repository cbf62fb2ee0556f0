/*
 * Keeps no timestamp field; the type string is its only data.
 */
package calvofen.com.sdk.json;

public class MeetingReadTimeStampUpdatedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEET_READ_TIMESTAMP_UPDATED;
    }
}
