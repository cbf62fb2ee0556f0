package calvofen.com.sdk.json;

/**
 * Body of the token request, naming the OAuth grant type.
 */
public class GrandTypeEvent {
    public String grantType;

    /**
     * Sent as the body next to the Authorization header of getToken.
     */
    public GrandTypeEvent(String grantType) {
        this.grantType = grantType;
    }
}
