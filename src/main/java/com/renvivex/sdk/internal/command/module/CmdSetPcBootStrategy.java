/*
 * Wraps one PC boot strategy object for a command. The public constructor or the setter assigns
 * it, and the getter returns it. The private no-argument constructor leaves it null.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class CmdSetPcBootStrategy implements SDKParsable {
    private SDKPcBootStrategy mPcBootStrategy;

    public SDKPcBootStrategy getPcBootStrategy() {
        return mPcBootStrategy;
    }

    public void setPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        mPcBootStrategy = pcBootStrategy;
    }

    private CmdSetPcBootStrategy() {
    }

    public CmdSetPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        mPcBootStrategy = pcBootStrategy;
    }

}
