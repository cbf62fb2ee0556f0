package calvofen.com.sdk.json;

/**
 * Fieldless Event; the returned type name is its whole content.
 */
public class PlayEmoSphere extends Event {
    @Override
    public String getType() {
        return EventNames.PLAY_EMO_SPHERE;
    }
}
