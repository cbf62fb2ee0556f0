/*
 * Play variant, distinct from the others only by type name.
 */
package calvofen.com.sdk.json;

public class VideoPresentationPlay extends Event {
    @Override
    public String getType() {
        return EventNames.VIDEO_PRESENTATION_PLAY;
    }
}
