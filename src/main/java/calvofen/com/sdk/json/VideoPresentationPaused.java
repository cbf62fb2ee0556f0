/*
 * Video presentation events carry no position or state fields here.
 */
package calvofen.com.sdk.json;

public class VideoPresentationPaused extends Event {
    @Override
    public String getType() {
        return EventNames.VIDEO_PRESENTATION_PAUSED;
    }
}
