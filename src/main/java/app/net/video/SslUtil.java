/*
 * Groups small SSL helpers: building an SNI host name, and turning on HTTPS host-name checking in
 * a connection's parameters.
 */
package app.net.video;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;

public abstract class SslUtil {

    public static SNIHostName createSniHostName(String hostname) {
        return new SNIHostName(hostname);
    }

    public static void noOp() {
    }

    public static void enableHttpsEndpointIdentification(SSLParameters params) {
        // Once these parameters are applied to a socket or engine, the handshake checks the peer
        // certificate against the host name.
        params.setEndpointIdentificationAlgorithm("HTTPS");
    }
}
