/*
 * Device kinds known to the networking code; ANDROID is the only constant.
 */
package calvofen.com.sdk.networking;

public enum DeviceType {
    ANDROID
}
