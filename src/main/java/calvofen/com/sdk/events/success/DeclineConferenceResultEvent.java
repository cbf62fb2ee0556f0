/*
 * Carries only the declined conference id, fixed when the event is built.
 */
package calvofen.com.sdk.events.success;

public class DeclineConferenceResultEvent {
    public final String conferenceId;

    public DeclineConferenceResultEvent(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
