package calvofen.com.sdk.json;

/**
 * Sent-invitation event with no fields; its type constant name lacks SENT.
 */
public class OwnExternalInvitationSentEvent extends Event {
    @Override
    public String getType() {
        return EventNames.OWN_EXTERNAL_INVITATION;
    }
}
