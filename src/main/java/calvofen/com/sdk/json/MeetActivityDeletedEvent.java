/*
 * Like the added and updated variants, defines nothing beyond getType.
 */
package calvofen.com.sdk.json;

public class MeetActivityDeletedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEET_ACTIVITY_DELETED;
    }
}
