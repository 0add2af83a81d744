/*
 * Tests b's alias choice and fingerprint with /long.pem, /short.pem and /expired.pem, relying on
 * expired being past its end and long ending after short.
 */
package es.zensavia.transport.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

class bTest {

    private static X509Certificate load(String name) throws Exception {
        // Parses anew each call, so two loads give equal but distinct objects.
        try (InputStream in = bTest.class.getResourceAsStream("/" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @Test
    void dropsExpiredAndKeepsValidAliasesInOrder() throws Exception {
        // Aliases and certificates pair by index.
        String[] kept = b.b(new String[]{"long", "expired", "short"},
                new X509Certificate[]{load("long"), load("expired"), load("short")});
        assertArrayEquals(new String[]{"long", "short"}, kept);
    }

    @Test
    void choosesTheAliasValidLongest() throws Exception {
        assertEquals("long", b.a(new String[]{"short", "long"}, new X509Certificate[]{load("short"), load("long")}));
    }

    @Test
    void choosesNoAliasWhenNoneIsValid() throws Exception {
        String[] kept = b.b(new String[]{"expired"}, new X509Certificate[]{load("expired")});
        // Filtering leaves both arrays empty, so a() makes no loop pass and returns null.
        assertNull(b.a(kept, new X509Certificate[kept.length]));
    }

    @Test
    void fingerprintIsStablePerCertificateAndDiffersBetweenThem() throws Exception {
        // Equal hex from separate loads, since only the encoded bytes are digested.
        assertEquals(b.a(load("short"), "SHA-256"), b.a(load("short"), "SHA-256"));
        assertNotEquals(b.a(load("short"), "SHA-256"), b.a(load("long"), "SHA-256"));
    }

    @Test
    void fingerprintWithUnknownDigestThrows() throws Exception {
        X509Certificate certificate = load("short");
        // MessageDigest.getInstance throws NoSuchAlgorithmException, a GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> b.a(certificate, "NO-SUCH-DIGEST"));
    }
}
