/*
 * A body holding one refresh token in a public field.
 */
package calvofen.com.sdk.core.http;

public class RefreshTokenBody {
    public String refreshToken;

    public RefreshTokenBody(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
