/*
 * Guava supplier that picks one of two static factories on AsynchronousMediaCodecAdapter.Factory
 * by kind and passes the stored int value to it each time get runs.
 */
package app.codec;

import com.google.android.exoplayer2.mediacodec.AsynchronousMediaCodecAdapter;
import com.google.common.base.Supplier;

public final class CodecAdapterSupplier implements Supplier {
    public final int kind;

    public final int value;

    public CodecAdapterSupplier(int n, int n2) {
        this.kind = n2;
        this.value = n;
    }

    @Override
    public final Object get() {
        // Any nonzero kind, not only 1, selects b; only kind 0 selects a.
        if (this.kind != 0) {
            return AsynchronousMediaCodecAdapter.Factory.b(this.value);
        }
        return AsynchronousMediaCodecAdapter.Factory.a(this.value);
    }
}
