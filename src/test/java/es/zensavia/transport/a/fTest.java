/*
 * Checks f against a real certificate from the test resources, using a proxy SSLSession.
 */
package es.zensavia.transport.a;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLSession;

import org.junit.jupiter.api.Test;

class fTest {

    @Test
    void admitsOnlyTheHostThatTheCertificateNames() throws Exception {
        Certificate certificate;
        try (InputStream in = fTest.class.getResourceAsStream("/long.pem")) {
            certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // The proxy answers getPeerCertificates with that certificate and every other call with
        // "localhost", so only the certificate can decide the result.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) ->
                        method.getName().equals("getPeerCertificates") ? new Certificate[]{certificate} : "localhost");
        // Relies on /long.pem naming LONG.
        assertTrue(new f().verify("LONG", session));
        // Fails even though the session itself reports localhost.
        assertFalse(new f().verify("localhost", session));
    }
}
