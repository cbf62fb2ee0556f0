/*
 * Declares no payload fields of its own, only the type name.
 */
package calvofen.com.sdk.json;

public class ConferenceMessageReceived extends Event {
    @Override
    public String getType() {
        return EventNames.CONFERENCE_MESSAGE_RECEIVED;
    }
}
