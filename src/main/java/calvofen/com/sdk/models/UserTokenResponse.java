package calvofen.com.sdk.models;

/**
 * The identified user: its id, the user token and the JWT sent as X-Token.
 */
public class UserTokenResponse {
    private String id;

    private String userToken;

    private String jwtUserToken;

    public String getId() {
        return id;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getJwtUserToken() {
        return jwtUserToken;
    }

    /**
     * Only the id is printed, so logging this object never writes either token.
     */
    @Override
    public String toString() {
        return "UserTokenResponse{id=" + id + "}";
    }
}
