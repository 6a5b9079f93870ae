/*
 * File filter that leaves every accept decision to DeviceInfoExtensions.acceptFile, so it can be
 * handed to directory-listing calls.
 */
package app.listeners;

import com.zentero.player.common.extensions.DeviceInfoExtensions;

import java.io.File;
import java.io.FileFilter;

public final class DeviceFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) { return DeviceInfoExtensions.acceptFile(file); }
}
