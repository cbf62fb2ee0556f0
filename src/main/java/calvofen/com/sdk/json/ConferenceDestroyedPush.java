/*
 * Marker Event whose only content is its conference-destroyed type name.
 */
package calvofen.com.sdk.json;

public class ConferenceDestroyedPush extends Event {
    @Override
    public String getType() {
        return EventNames.CONFERENCE_DESTROYED;
    }
}
