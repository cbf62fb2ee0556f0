package calvofen.com.sdk.json;

/**
 * Typing signal with no fields; the type name carries the meaning.
 */
public class TypingDetection extends Event {
    @Override
    public String getType() {
        return EventNames.TYPING_DETECTION;
    }
}
