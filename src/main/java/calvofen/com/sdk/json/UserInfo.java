/*
 * Identity sent to the identify POST: the constructor sets name, external id and avatar, while the
 * three device fields stay null until their setters run.
 */
package calvofen.com.sdk.json;

import calvofen.com.sdk.networking.DeviceType;

/**
 * The user an app logs in; the device fields are filled by the SDK before identification.
 */
public class UserInfo {
    public String name;

    public String externalId;

    public String avatarUrl;

    public String deviceIdentifier;

    public String devicePushToken;

    public DeviceType deviceType;

    public UserInfo(String name, String externalId, String avatarUrl) {
        this.name = name;
        this.externalId = externalId;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Setters exist only for the device fields; the other three are public fields set in the
     * constructor but still writable directly.
     */
    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setDevicePushToken(String devicePushToken) {
        this.devicePushToken = devicePushToken;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }
}
