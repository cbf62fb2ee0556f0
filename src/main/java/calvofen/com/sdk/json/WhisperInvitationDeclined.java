/*
 * Event subclass with no fields of its own; its type is EventNames.WHISPER_INVITATION_DECLINED.
 */
package calvofen.com.sdk.json;

public class WhisperInvitationDeclined extends Event {
    @Override
    public String getType() {
        return EventNames.WHISPER_INVITATION_DECLINED;
    }
}
