package es.zensavia.transport.a;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

// Admits a host name only when it is the host that the TLS session was opened to.
public class f implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hostname != null && hostname.equalsIgnoreCase(session.getPeerHost());
    }
}
