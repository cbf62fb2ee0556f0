/*
 * No invitee fields here; the type name alone identifies the event.
 */
package calvofen.com.sdk.json;

public class UserInvited extends Event {
    @Override
    public String getType() {
        return EventNames.USER_INVITED;
    }
}
