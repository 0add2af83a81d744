package es.zensavia.transport.a;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;

// Admits a host name only when the server's certificate names that host.
public class f implements HostnameVerifier {

    private final HostnameVerifier names = new DefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return names.verify(hostname, session);
    }
}
