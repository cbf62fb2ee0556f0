/*
 * Plain holder pairing a conference's id with its alias; both public fields start null until
 * something sets them.
 */
package calvofen.com.sdk.models;

public class ConferenceResponse {
    public String conferenceId;

    public String conferenceAlias;
}
