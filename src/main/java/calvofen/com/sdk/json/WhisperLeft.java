/*
 * Event subclass with no fields of its own; its type is EventNames.WHISPER_LEFT.
 */
package calvofen.com.sdk.json;

public class WhisperLeft extends Event {
    @Override
    public String getType() {
        return EventNames.WHISPER_LEFT;
    }
}
