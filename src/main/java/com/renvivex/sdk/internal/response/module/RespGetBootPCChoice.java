/*
 * Carries one PC boot strategy value as a parsable response; the constructor sets it and the
 * accessors read or replace it.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class RespGetBootPCChoice implements SDKParsable {
    private SDKPcBootStrategy mPcBootStrategy;

    /**
     * Only reachable inside the class; the public constructor chains to it before assigning the
     * field.
     */
    private RespGetBootPCChoice() {

    }

    public SDKPcBootStrategy getPcBootStrategy() {
        return mPcBootStrategy;
    }

    public void setPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        mPcBootStrategy = pcBootStrategy;
    }

    public RespGetBootPCChoice(SDKPcBootStrategy pcBootStrategy) {
        this();
        mPcBootStrategy = pcBootStrategy;
    }
}
