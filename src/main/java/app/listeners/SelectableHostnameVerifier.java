/*
 * Hostname verifier that either uses the platform's default HTTPS verifier or delegates to
 * FileStorageExtensionsKt.verifyHostname, depending on an int fixed at construction.
 */
package app.listeners;

import com.zentero.player.common.extensions.FileStorageExtensionsKt;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SelectableHostnameVerifier implements HostnameVerifier {
    // Picks which verification method is used.
    public final int selector;

    public SelectableHostnameVerifier(int selector) {
        this.selector = selector;
    }

    @Override
    public final boolean verify(String s, SSLSession sSLSession) {
        // Any nonzero selector uses the default verifier, which is fetched anew on each call. Only
        // 0 routes to the custom check.
        if (selector != 0)
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sSLSession);
        return FileStorageExtensionsKt.verifyHostname(s, sSLSession);
    }
}
