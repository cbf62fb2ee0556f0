/*
 * Holds a final reference to the users list passed in; the constructor does not copy it.
 */
package calvofen.com.sdk.events.success;

import java.util.List;

public class ConferenceUsersInvitedEvent {
    public final List<String> users;

    public ConferenceUsersInvitedEvent(List<String> users) {
        this.users = users;
    }
}
