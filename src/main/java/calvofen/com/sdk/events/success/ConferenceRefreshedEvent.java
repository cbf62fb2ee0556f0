/*
 * Pairs a conference id with a user id, both final and fixed at construction, so neither changes
 * once built.
 */
package calvofen.com.sdk.events.success;

/**
 * An invitee added to the conference.
 */
public class ConferenceRefreshedEvent {
    public final String conferenceId;

    public final String userId;

    public ConferenceRefreshedEvent(String conferenceId, String userId) {
        this.conferenceId = conferenceId;
        this.userId = userId;
    }
}
