package com.zentero.player;

import android.os.Environment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of the device's storage (robolectric.properties names it): Robolectric's
 * environment lists no shared storage volume, where a display always has one, so the question
 * whether the app manages all files gets the device's answer for an app never given that right.
 */
@Implements(Environment.class)
public class HostEnvironment extends ShadowEnvironment {

    @Implementation
    protected static boolean isExternalStorageManager() {
        return false;
    }
}
