/*
 * Plain holder for the one conference alias a subscription names; the public field starts null.
 */
package calvofen.com.sdk.models;

public class SubscribeConference {
    public String conferenceAlias;
}
