/*
 * Badge updates carry no count field here, only the type name.
 */
package calvofen.com.sdk.json;

public class BadgeUpdatedEvent extends Event {
    @Override
    public String getType() {
        return EventNames.BADGE_UPDATE_EVENT;
    }
}
