package calvofen.com.sdk.models;

/**
 * The app-level access token and the refresh token that renews it.
 */
public class TokenResponse {
    private String accessToken;

    private String refreshToken;

    /**
     * The empty constructor leaves both tokens null.
     */
    public TokenResponse() {
    }

    /**
     * Neither token is checked; null values are stored as given.
     */
    public TokenResponse(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
