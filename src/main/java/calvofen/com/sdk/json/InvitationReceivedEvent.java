/*
 * Carries only the conferenceId of the invitation beyond the base Event.
 */
package calvofen.com.sdk.json;

public class InvitationReceivedEvent extends Event {
    public String conferenceId;

    @Override
    public String getType() {
        return EventNames.INVITATION_RECEIVED;
    }
}
