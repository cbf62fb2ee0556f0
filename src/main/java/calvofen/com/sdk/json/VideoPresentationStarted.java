/*
 * Fieldless; its type constant separates it from Play and Stopped.
 */
package calvofen.com.sdk.json;

public class VideoPresentationStarted extends Event {
    @Override
    public String getType() {
        return EventNames.VIDEO_PRESENTATION_STARTED;
    }
}
