package com.zentero.player;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of checking an APK's signature (robolectric.properties names it): the framework
 * hands the mapped file to the digester as a direct buffer of the JVM's own, which the JVM keeps
 * private, so the same bytes are read from the file and handed on as a plain buffer.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class HostApkDataSource {

    @RealObject private Object real;

    @Implementation
    protected void feedIntoDataDigester(
            @ClassName("android.util.apk.DataDigester") Object digester, long offset, int size)
            throws IOException {
        FileDescriptor fd = ReflectionHelpers.getField(real, "mFd");
        long start = ReflectionHelpers.<Long>getField(real, "mFilePosition");
        ByteBuffer bytes = ByteBuffer.allocate(size);
        // The descriptor stays open: the framework closes it.
        FileInputStream in = new FileInputStream(fd);
        while (bytes.hasRemaining()) {
            if (in.getChannel().read(bytes, start + offset + bytes.position()) < 0) throw new IOException("APK ends early");
        }
        bytes.flip();
        ReflectionHelpers.callInstanceMethod(digester, "consume", ClassParameter.from(ByteBuffer.class, bytes));
    }
}
