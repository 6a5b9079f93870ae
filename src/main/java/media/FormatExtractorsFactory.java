/*
 * Supplies extractors for one fixed Format. The no-argument form gets them from
 * DefaultMediaSourceFactory.a. The Uri form hands this factory to ExtractorUtil.createExtractors,
 * together with the uri and the response header map.
 */
package media;

import android.net.Uri;

import app.extractors.ExtractorUtil;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.util.Map;

public final class FormatExtractorsFactory implements ExtractorsFactory {
    public final Format format;

    public FormatExtractorsFactory(Format format) {
        this.format = format;
    }

    @Override
    public final Extractor[] createExtractors() {
        return DefaultMediaSourceFactory.a(this.format);
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorUtil.createExtractors(this, uri, map);
    }
}
