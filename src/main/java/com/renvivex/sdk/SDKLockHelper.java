/*
 * Reads and sets the child lock through the OpenSDK singleton. isChildLocked sends a get command
 * for CHILD_LOCK and decodes a boolean. setChildLock sends the desired lock status plus the
 * userOrFactory flag and ignores the reply.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.lock.CmdGetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdSetNormalLock;
import com.renvivex.sdk.internal.command.lock.NormalLockType;
import com.renvivex.sdk.util.ParseUtil;

/**
 * 该类抽象了基本锁操作。
 * {@link #setChildLock(boolean, boolean)} 设置基础锁,
 * {@link #isChildLocked()} 判断基础锁状态,
 * {@link OpenSDK}
 */
public class SDKLockHelper {

    public static final SDKLockHelper I = new SDKLockHelper();

    public boolean isChildLocked() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.CHILD_LOCK))
        );
    }

    public void setChildLock(boolean lockStatus, boolean userOrFactory) {
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.CHILD_LOCK, lockStatus, userOrFactory));
    }
}
