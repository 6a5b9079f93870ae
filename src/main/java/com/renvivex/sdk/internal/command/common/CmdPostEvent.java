/*
 * Wraps an arbitrary event as its fastjson JSON text plus its runtime class, so a receiver can
 * rebuild the event as that type.
 */
package com.renvivex.sdk.internal.command.common;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPostEvent implements SDKParsable {
    private String mEventJson;
    /**
     * Records the runtime class, so a subclass instance is recorded as that subclass rather than
     * as the declared type.
     */
    private Class<?> mEventType;

    @SuppressWarnings("unused")
    private CmdPostEvent() {
        // noop
    }

    public CmdPostEvent(Object event) {
        this();
        mEventJson = JSON.toJSONString(event);
        // A null event throws NullPointerException at getClass.
        mEventType = event.getClass();
    }

    public String getEventJson() {
        return mEventJson;
    }

    public Class<?> getEventType() {
        return mEventType;
    }

    public void setEventJson(String mEventJson) {
        this.mEventJson = mEventJson;
    }

    public void setEventType(Class<?> mEventType) {
        this.mEventType = mEventType;
    }
}
