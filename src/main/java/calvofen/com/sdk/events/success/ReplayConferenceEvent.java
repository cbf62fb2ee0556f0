/*
 * Reply of the replay POST, holding just the conference id.
 */
package calvofen.com.sdk.events.success;

public class ReplayConferenceEvent {
    public String conferenceId;
}
