package calvofen.com.sdk.models;

/**
 * One entry of a conference's history.
 */
public class HistoryConference {
    /**
     * After one create and one join, statusAndHistory expects three entries.
     */
    public String userId;

    public String action;
}
