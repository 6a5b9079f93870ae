/*
 * Adapts two JsonDataEncoderBuilder value callbacks to the ValueEncoder interface, one for strings
 * and one for booleans, with the choice fixed by kind at construction.
 */
package encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class PrimitiveValueEncoder implements ValueEncoder {
    // Selects whether a string or a boolean is encoded.
    public final int kind;

    public PrimitiveValueEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        int kind = this.kind;
        // Only kind 0 treats the value as a String; every other kind casts it to Boolean, so a
        // mismatched value throws ClassCastException.
        switch (kind) {
            case 0:
                JsonDataEncoderBuilder.b((String) value, (ValueEncoderContext) context);
                return;
            default:
                JsonDataEncoderBuilder.c((Boolean) value, (ValueEncoderContext) context);
                return;
        }
    }
}
