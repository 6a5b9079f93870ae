/*
 * Small string, logging and serialization helpers with no shared state. Each function works only
 * on its own arguments, and several accept parameters they never read.
 */
package app.text

import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.util.Log
import com.zentero.player.common.extensions.upperCaseWithNormalize
import io.sentry.ILogger
import io.sentry.ObjectWriter
import java.nio.channels.ByteChannel
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import org.threeten.bp.temporal.TemporalField

object TextUtils2 {
    /**
     * Int arithmetic wraps on overflow. For "a", whose hashCode is 97, seed 3 and multiplier 31
     * give (97 + 3) * 31 = 3100.
     */
    fun hashCombine(text: String, seed: Int, multiplier: Int): Int = (text.hashCode() + seed) * multiplier

    fun appendExceptionLabel(
        view: RecyclerView,
        builder: StringBuilder,
    ): String {
        // The caller's builder keeps the appended label, and the returned string includes anything
        // it already held.
        // The label of RecyclerView's package-private exceptionLabel(), from its public getters.
        builder.append(' ').append(view).append(", adapter:").append(view.adapter)
            .append(", layout:").append(view.layoutManager).append(", context:").append(view.context)
        return builder.toString()
    }

    fun joinWithNumber(
        text: String,
        number: Int,
        suffix: String,
    ): String = StringBuilder(text).append(number).append(suffix).toString()

    fun appendTemporalField(
        text: String,
        field: TemporalField,
    ): String = StringBuilder(text).append(field).toString()

    /**
     * Mutates the caller's builder, so after a call on an empty builder with 7 and 'x' returns
     * "7x", the builder still holds "7x".
     */
    fun appendIntAndChar(
        builder: StringBuilder,
        number: Int,
        c: Char,
    ): String {
        builder.append(number).append(c)
        return builder.toString()
    }

    fun appendMarker(
        text: String,
        marker: SimpleTypeMarker,
        suffix: String,
    ): StringBuilder = StringBuilder(text).append(marker).append(suffix)

    fun throwNotImplemented(): Nothing =
        throw UnsupportedOperationException("Not implemented, should not be called")

    /**
     * Only text becomes the new last segment, so FqName a.b with text c gives a.b.c. text1 is
     * never read.
     */
    fun childFqName(
        text: String,
        name: FqName,
        @Suppress("UNUSED_PARAMETER") text1: String,
    ): FqName = name.child(Name.identifier(text))

    /**
     * text2 is the tag, and the message is text followed by text1.
     */
    fun logWarning(
        text: String,
        text1: String,
        text2: String,
    ) {
        Log.w(text2, StringBuilder(text).append(text1).toString())
    }

    /**
     * Returns only for a null channel; any non-null channel throws ClassCastException.
     */
    fun requireNullChannel(channel: ByteChannel?) {
        if (channel != null) {
            throw ClassCastException()
        }
    }

    /**
     * A missing key reads as null, and the name is still written, with that null passed to
     * writer.value.
     */
    fun writeNamedValue(
        map: Map<String, Any>,
        key: String,
        writer: ObjectWriter,
        name: String,
        logger: ILogger,
    ) {
        val o = map[key]
        writer.name(name)
        writer.value(logger, o)
    }

    /**
     * Only text2 and text3 count. text2 goes through upperCaseWithNormalize while text3 is
     * compared as given, so text3 must already be in the form that call produces.
     */
    fun equalsIgnoreCaseNormalized(
        text: String,
        text1: String,
        text2: String,
        text3: String,
    ): Boolean = text2.upperCaseWithNormalize() == text3

    /**
     * text is ignored, and the flag is read from the bits of number.
     */
    fun getBooleanFlag(
        field: Flags.BooleanFlagField,
        number: Int,
        @Suppress("UNUSED_PARAMETER") text: String,
    ): Boolean = field.get(number)
}
