/*
 * Has no fields, so nothing from the startVideo reply is kept.
 */
package calvofen.com.sdk.json;

public class StartVideoResponse {
}
