// Stand-in for the fd Aliiot SDK (com.fd.Aliiot, not served): uploads events over a connected IoT link.
package com.fd.Aliiot.core.business;

import com.fd.Aliiot.AliFdIotObject;
import com.fd.Aliiot.core.entity.WearCommonEvent;

public class ThingCommunicate {
    private final AliFdIotObject iotObject;

    public ThingCommunicate(AliFdIotObject iotObject) {
        this.iotObject = iotObject;
    }

    public void wearCommonEventUpload(WearCommonEvent event) {
        if (event == null || event.getEventIdentifier() == null) {
            throw new IllegalArgumentException("event without identifier");
        }
        throw new IllegalStateException("the IoT link " + iotObject.getThingTopicSegment() + " is not connected");
    }
}
