/*
 * Request body for invite, wrapping the users list without copying it.
 */
package calvofen.com.sdk.json;

import java.util.List;

public class SdkConferenceInvitation {
    public List<String> users;

    public SdkConferenceInvitation(List<String> users) {
        this.users = users;
    }
}
