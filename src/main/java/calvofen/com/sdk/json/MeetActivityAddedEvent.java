/*
 * Meet activity events carry no fields here, only distinct type names.
 */
package calvofen.com.sdk.json;

public class MeetActivityAddedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEET_ACTIVITY_ADDED;
    }
}
