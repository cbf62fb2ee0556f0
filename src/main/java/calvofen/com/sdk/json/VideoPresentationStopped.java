/*
 * Last video presentation variant, with no fields beyond its type.
 */
package calvofen.com.sdk.json;

public class VideoPresentationStopped extends Event {
    @Override
    public String getType() {
        return EventNames.VIDEO_PRESENTATION_STOPPED;
    }
}
