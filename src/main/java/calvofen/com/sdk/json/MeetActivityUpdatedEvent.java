/*
 * Third meet activity variant; its type constant is its sole content.
 */
package calvofen.com.sdk.json;

public class MeetActivityUpdatedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.MEET_ACTIVITY_UPDATED;
    }
}
