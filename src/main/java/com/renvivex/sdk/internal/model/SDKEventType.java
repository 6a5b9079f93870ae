package com.renvivex.sdk.internal.model;

/**
 * Names the event class a callback is registered for.
 */
public class SDKEventType implements SDKParsable {

    private String mEventType;

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }
}
