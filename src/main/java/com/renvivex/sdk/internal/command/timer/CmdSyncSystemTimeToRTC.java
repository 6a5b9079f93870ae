package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSyncSystemTimeToRTC implements SDKParsable {
}
