/*
 * Plain mutable pair, read directly as the status endpoint's reply.
 */
package calvofen.com.sdk.events.success;

public class GetConferenceStatusEvent {
    public String conferenceId;

    public boolean live;
}
