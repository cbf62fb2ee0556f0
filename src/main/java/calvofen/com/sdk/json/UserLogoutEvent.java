/*
 * Logout event with no user field; its type constant is USER_LOG_OUT.
 */
package calvofen.com.sdk.json;

public class UserLogoutEvent extends Event {
    @Override
    public String getType() {
        return EventNames.USER_LOG_OUT;
    }
}
