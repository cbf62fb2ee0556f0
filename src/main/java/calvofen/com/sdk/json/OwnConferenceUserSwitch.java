package calvofen.com.sdk.json;

/**
 * Returns OWN_USER_SWITCH, a type distinct from ConferenceUserSwitch's.
 */
public class OwnConferenceUserSwitch extends Event {
    @Override
    public String getType() {
        return EventNames.OWN_USER_SWITCH;
    }
}
