/*
 * Passes a null Class for its Void type to AbstractCalvofenService and adds nothing else.
 */
package calvofen.com.sdk.core.services;

import calvofen.com.sdk.core.AbstractCalvofenService;
import calvofen.com.sdk.core.CalvofenSdkTemplate;

public class AudioService extends AbstractCalvofenService<Void> {
    public AudioService(CalvofenSdkTemplate instance) {
        super(instance, (Class<Void>) null);
    }
}
