/*
 * Distinct from OwnConferenceUserSwitch only by the type string it returns.
 */
package calvofen.com.sdk.json;

public class ConferenceUserSwitch extends Event {
    @Override
    public String getType() {
        return EventNames.PARTICIPANT_SWITCH;
    }
}
