package com.renvivex.hiddenapi;

import android.os.UserHandle;

/**
 * The hidden UserHandle members the SDK uses.
 */
public class UserHandleInsider {

    public static final int USER_SYSTEM = UserHandle.USER_SYSTEM;

    private UserHandleInsider() {
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static int getIdentifier(UserHandle user) {
        return user.getIdentifier();
    }
}
