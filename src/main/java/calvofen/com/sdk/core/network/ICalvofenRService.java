/*
 * Declares three Retrofit POST calls whose Observables send their request only when subscribed;
 * two parse a TokenResponse, identify a UserTokenResponse.
 */
package calvofen.com.sdk.core.network;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

import calvofen.com.sdk.core.http.RefreshTokenBody;
import calvofen.com.sdk.json.GrandTypeEvent;
import calvofen.com.sdk.json.UserInfo;
import calvofen.com.sdk.models.TokenResponse;
import calvofen.com.sdk.models.UserTokenResponse;

/**
 * Authentication endpoints: the app token, its refresh, and the user's identification.
 */
public interface ICalvofenRService {
    /**
     * Sends the Authorization value exactly as passed, with the grant type as the json body.
     */
    @POST("v1/oauth2/token")
    Observable<TokenResponse> getToken(@Header("Authorization") String authorization, @Body GrandTypeEvent grandType);

    /**
     * Unlike getToken, sets no Authorization header; only the RefreshTokenBody is sent.
     */
    @POST("v1/oauth2/refresh")
    Observable<TokenResponse> refreshToken(@Body RefreshTokenBody body);

    @POST("v1/identify")
    Observable<UserTokenResponse> identify(@Body UserInfo userInfo);
}
