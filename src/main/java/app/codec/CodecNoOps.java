/*
 * Holds a single static method that returns at once and has no effect.
 */
package app.codec;

public abstract class CodecNoOps {
    public static void noop() {
        return;
    }
}
