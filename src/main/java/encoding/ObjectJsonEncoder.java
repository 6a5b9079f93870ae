/*
 * Forwards each object-encoding request to JsonDataEncoderBuilder.a after casting the context to
 * ObjectEncoderContext. A context of any other type throws ClassCastException.
 */
package encoding;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class ObjectJsonEncoder implements ObjectEncoder {
    @Override
    public final void encode(Object value, Object context) {
        JsonDataEncoderBuilder.a(value, (ObjectEncoderContext) context);
    }
}
