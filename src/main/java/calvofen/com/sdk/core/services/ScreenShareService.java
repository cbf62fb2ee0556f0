/*
 * Like AudioService, forwards only the instance and a null Void Class to AbstractCalvofenService;
 * it adds no members.
 */
package calvofen.com.sdk.core.services;

import calvofen.com.sdk.core.AbstractCalvofenService;
import calvofen.com.sdk.core.CalvofenSdkTemplate;

public class ScreenShareService extends AbstractCalvofenService<Void> {
    public ScreenShareService(CalvofenSdkTemplate instance) {
        super(instance, (Class<Void>) null);
    }
}
