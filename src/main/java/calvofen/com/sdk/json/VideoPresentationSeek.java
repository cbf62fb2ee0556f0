/*
 * Declares no seek position; only the type name is defined.
 */
package calvofen.com.sdk.json;

public class VideoPresentationSeek extends Event {
    @Override
    public String getType() {
        return EventNames.VIDEO_PRESENTATION_SEEK;
    }
}
