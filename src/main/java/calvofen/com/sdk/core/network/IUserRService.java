/*
 * One Retrofit GET for the current user's upload token, run when the Observable is subscribed.
 */
package calvofen.com.sdk.core.network;

import retrofit2.http.GET;

import rx.Observable;

import calvofen.com.sdk.events.success.GetTokenUploadSuccessEvent;

public interface IUserRService {
    @GET("v1/users/me/upload-token")
    Observable<GetTokenUploadSuccessEvent> getUploadToken();
}
