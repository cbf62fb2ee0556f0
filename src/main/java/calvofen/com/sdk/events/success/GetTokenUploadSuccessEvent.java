/*
 * Reply of the upload-token GET; uploadToken has a getter but no setter.
 */
package calvofen.com.sdk.events.success;

public class GetTokenUploadSuccessEvent {
    private String uploadToken;

    public String getUploadToken() {
        return uploadToken;
    }
}
