/*
 * Setters that choose an ImageDecoder's pixel allocator (software or hardware) or switch it to the
 * low-RAM memory policy. Each applies one fixed platform constant to the decoder it is given.
 */
package app.graphics;

import android.graphics.ImageDecoder;

public abstract class ImageDecoderHelper {
    public static void useSoftwareAllocator(ImageDecoder i) { i.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE); }
    public static void useHardwareAllocator(ImageDecoder i) { i.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE); }
    public static void useLowRamMemoryPolicy(ImageDecoder i) { i.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM); }
}
