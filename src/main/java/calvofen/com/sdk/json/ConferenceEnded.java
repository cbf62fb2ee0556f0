/*
 * Adds no fields, so an instance carries only base Event data.
 */
package calvofen.com.sdk.json;

public class ConferenceEnded extends Event {
    @Override
    public String getType() {
        return EventNames.CONFERENCE_ENDED;
    }
}
