/*
 * Abstract participant whose single contract is to supply a user id, left to each subclass.
 */
package calvofen.com.sdk.models.abs;

public abstract class ConferenceUser {
    public abstract String getUserId();
}
