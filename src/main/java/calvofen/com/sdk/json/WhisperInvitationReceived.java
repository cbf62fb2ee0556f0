/*
 * Event subclass with no fields of its own; its type is EventNames.WHISPER_INVITATION_RECEIVED.
 */
package calvofen.com.sdk.json;

public class WhisperInvitationReceived extends Event {
    @Override
    public String getType() {
        return EventNames.WHISPER_INVITATION_RECEIVED;
    }
}
