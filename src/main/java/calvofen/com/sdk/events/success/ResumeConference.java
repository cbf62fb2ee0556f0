package calvofen.com.sdk.events.success;

import java.util.List;

import calvofen.com.sdk.models.impl.DefaultConferenceUser;

/**
 * The join result: the conference, the socket id its messages go to, and its participants.
 */
public class ResumeConference {
    public String conferenceId;

    public String conferenceAlias;

    /**
     * This id, not conferenceId, is the one the broadcast path takes.
     */
    public String socketId;

    public List<DefaultConferenceUser> participants;
}
