package calvofen.com.sdk.json;

/**
 * Counterpart of UserInvited with its own type constant and no fields.
 */
public class OwnUserInvited extends Event {
    @Override
    public String getType() {
        return EventNames.OWN_USER_INVITED;
    }
}
