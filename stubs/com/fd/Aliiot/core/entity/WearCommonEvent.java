// Stand-in for the fd Aliiot SDK (com.fd.Aliiot, not served): one wearable event to upload.
package com.fd.Aliiot.core.entity;

public class WearCommonEvent {
    private String eventIdentifier;
    private String eventContent;
    private String trackId;

    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public String getEventContent() {
        return eventContent;
    }

    public String getTrackId() {
        return trackId;
    }
}
